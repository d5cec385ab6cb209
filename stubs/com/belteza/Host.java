// The example: a plain stand-in that plays the Belteza host's part and runs the Image plug-in.
package com.belteza;

import com.belteza.api.Api;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.rendering.BeltezaPickUtil;
import com.belteza.image.Activator;

import gov.nasa.worldwind.awt.WorldWindowGLJPanel;
import gov.nasa.worldwind.geom.Position;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ServiceLoader;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Host {

	public static void main(String[] args) throws Exception {
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(null);
		framework.start();
		BundleContext context = framework.getBundleContext();
		new Activator().start(context);
		DataObjectHandlerInterface handler = context.getService(context.getServiceReference(DataObjectHandlerInterface.class));

		WorldWindowGLJPanel worldWindow = Api.getWorldWindow();
		JPanel sheetPanel = new JPanel(new BorderLayout());
		context.addServiceListener(event -> {
			if (event.getType() == ServiceEvent.REGISTERED) {
				DataObject object = (DataObject) context.getService(event.getServiceReference());
				Position position = worldWindow.getModel().getGlobe().computePositionFromPoint(object.getLocationAsVec4());
				worldWindow.getView().setEyePosition(new Position(position, position.getElevation() + 20));
				worldWindow.redraw();
			}
		}, "(objectClass=" + DataObject.class.getName() + ")");
		worldWindow.getInputHandler().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!e.isControlDown()) {
					DataObject.selectedObjects.clear();
				}
				if (BeltezaPickUtil.getPickedObject() instanceof DataObject picked) {
					DataObject.selectedObjects.add(picked);
				}
				sheetPanel.removeAll();
				if (!DataObject.selectedObjects.isEmpty()) {
					sheetPanel.add(DataObject.selectedObjects.get(0).getSheet());
				}
				sheetPanel.revalidate();
				sheetPanel.repaint();
			}
		});

		JButton button = new JButton(handler.getName(), handler.getIcon());
		button.addActionListener(e -> handler.load(worldWindow.getView().getCenterPoint()));
		JFrame frame = new JFrame("Belteza");
		frame.add(button, BorderLayout.NORTH);
		frame.add(worldWindow, BorderLayout.CENTER);
		frame.add(sheetPanel, BorderLayout.EAST);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1024, 768);
		frame.setVisible(true);
	}
}
