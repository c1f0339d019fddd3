package com.eltaza.otrapp.epgcontrol.opengl;

/**
 * GL state of a render surface.
 */
final class GlState {
}
