/*
 * Key names for stored paths and their x and y coordinates.
 */
package com.ixlalor.viewer;

public interface ISpathConstants {
	final String PATHS = "paths";
	final String PATH = "path";
	final String X = "x";
	final String Y = "y";

}
