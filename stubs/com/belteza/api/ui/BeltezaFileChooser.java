// Stand-in for the Belteza host: its file chooser.
package com.belteza.api.ui;

import javax.swing.JFileChooser;

public class BeltezaFileChooser extends JFileChooser {

	public BeltezaFileChooser(String path, Class<?> owner) {
		super(path);
	}
}
