package com.gartetro.maplibrary.model;

/**
 * The result type of a direction request (MapLibraryInterface.directionResult). No direction request is
 * made in this app, so it carries nothing.
 */
public class DirectionModel {

}
