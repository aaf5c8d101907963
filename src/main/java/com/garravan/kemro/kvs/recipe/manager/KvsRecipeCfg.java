/*
 * Reads one configuration property as a list of named recipe folders into two parallel vectors, so
 * index i of the names belongs to index i of the paths. Entries are separated by "|", and each
 * entry is name, dash, path.
 */
package com.garravan.kemro.kvs.recipe.manager;

import com.garravan.util.Config;

import java.util.StringTokenizer;
import java.util.Vector;

public class KvsRecipeCfg {

	private Vector recipePaths = new Vector();
	private Vector recipePathNames = new Vector();

	public KvsRecipeCfg(String recipeConfig) {
		String paths = Config.getStringProperty(recipeConfig);
		StringTokenizer pathTokenizer = new StringTokenizer(paths, "|");

		while (pathTokenizer.hasMoreTokens()) {
			// Example: "Main-/rcp|Ref" yields names Main, Ref and paths /rcp, ---. Any text after
			// a second dash in an entry is dropped.
			StringTokenizer namePathTokenizer = new StringTokenizer(pathTokenizer.nextToken(), "-");
			recipePathNames.addElement(namePathTokenizer.nextToken());

			if (namePathTokenizer.hasMoreTokens()) {
				recipePaths.addElement(namePathTokenizer.nextToken());
			} else {
				recipePaths.addElement("---");
			}
		}
	}

	public Vector getRecipePaths() {
		return recipePaths;
	}

	public Vector getRecipePathNames() {
		return recipePathNames;
	}

}
