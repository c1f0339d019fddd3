/*
 * Empty base class with no fields or methods; ConcreteModel extends it.
 */
package com.eltaza.otrtvpilot.model;

public class BaseModel {

	
}
