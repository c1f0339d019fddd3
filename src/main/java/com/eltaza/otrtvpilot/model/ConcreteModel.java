/*
 * Final, empty subclass of BaseModel that adds no fields or behaviour.
 */
package com.eltaza.otrtvpilot.model;

public final class ConcreteModel extends BaseModel {

}
