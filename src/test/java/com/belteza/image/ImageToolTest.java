/*
 * Runs the image plug-in inside an embedded OSGi framework that start builds once for all tests,
 * and keeps the handler service that the Activator registers in tool. Tests pass files to
 * tool.loadData through load, which collects the ImageObjects published as DataObject services.
 * They then check where each object is placed, saving and restoring, editing shared between
 * selected objects, unloading and drawing. The context, tool, activator and
 * DataObject.selectedObjects are static and shared by every test.
 */
package com.belteza.image;

import static org.junit.Assert.*;

import com.belteza.api.Api;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.management.DBNode;
import com.l2fprod.common.propertysheet.Property;

import gov.nasa.worldwind.awt.WorldWindowGLJPanel;
import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.globes.Globe;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class ImageToolTest {

	/**
	 * Fallback location given to loadData; addingImages expects files with no GPS position to land
	 * exactly here.
	 */
	private static final Vec4 POSITION = new Vec4(1, 2, 3);
	private static final Activator activator = new Activator();
	private static BundleContext context;
	private static ImageTool tool;
	private static File gps;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// Uses the first FrameworkFactory on the class path and a new temporary storage directory,
		// so no bundle cache from an earlier run is reused.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString()));
		framework.start();
		context = framework.getBundleContext();
		// The Activator is started by hand with the framework's own context rather than installed
		// as a bundle, and it must run before the lookup below, which expects the handler service
		// to exist.
		activator.start(context);
		tool = (ImageTool) context.getService(context.getServiceReference(DataObjectHandlerInterface.class));
		// Turning the resource URL into a File works only while test resources sit in a directory
		// rather than a jar; addingImages also expects gps-no-altitude.jpg beside it.
		gps = new File(ImageToolTest.class.getResource("/gps.jpg").toURI());
	}

	/**
	 * Returns the objects in the order their service events arrive. The listener records the
	 * thread that delivers an event, taken to be the loader. The method waits up to 500 × 10 ms =
	 * 5 s for that event, then up to 10 s for the thread to end, so the whole batch is collected.
	 * If no event comes, loader[0] stays null and the join throws NullPointerException.
	 */
	private static ImageObject[] load(File... files) throws Exception {
		List<ImageObject> loaded = new ArrayList<>();
		Thread[] loader = new Thread[1];
		ServiceListener listener = event -> {
			loader[0] = Thread.currentThread();
			loaded.add((ImageObject) context.getService(event.getServiceReference()));
		};
		context.addServiceListener(listener, "(objectClass=" + DataObject.class.getName() + ")");
		tool.loadData(files, POSITION);
		for (int i = 0; loader[0] == null && i < 500; i++) {
			Thread.sleep(10);
		}
		loader[0].join(10000);
		context.removeServiceListener(listener);
		return loaded.toArray(new ImageObject[0]);
	}

	/**
	 * Snapshot of every DataObject service registered now, used to show that an object was
	 * withdrawn or published.
	 */
	private static List<DataObject> registered() throws Exception {
		List<DataObject> objects = new ArrayList<>();
		for (ServiceReference<DataObject> reference : context.getServiceReferences(DataObject.class, null)) {
			objects.add(context.getService(reference));
		}
		return objects;
	}

	@Test
	public void startAndStop() throws Exception {
		assertEquals("Image", tool.getName());
		ImageObject image = load(gps)[0];
		activator.stop(context);
		assertFalse(registered().contains(image));
	}

	@Test
	public void addingImages() throws Exception {
		File png = folder.newFile("plain.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		File text = folder.newFile("notes.txt");
		Files.writeString(text.toPath(), "not an image");
		// Each of the four inputs, the text file included, is expected to yield an ImageObject,
		// and the indexes below assume events arrive in file order.
		ImageObject[] images = load(gps, new File(gps.getParent(), "gps-no-altitude.jpg"), png, text);

		Globe globe = Api.getWorldWindow().getModel().getGlobe();
		// The file without altitude should sit 3 above the terrain at its own latitude and
		// longitude, so the ground is sampled there.
		double ground = globe.getElevation(Angle.fromDegrees(45.5), Angle.fromDegrees(7.3));
		assertEquals(0, globe.computePointFromPosition(Position.fromDegrees(45.5, 7.25, 150)).distanceTo3(images[0].getLocationAsVec4()), 1e-6);
		assertEquals(0, globe.computePointFromPosition(Position.fromDegrees(45.5, 7.3, ground + 3)).distanceTo3(images[1].getLocationAsVec4()), 1e-6);
		assertEquals(POSITION, images[2].getLocationAsVec4());
		assertEquals(POSITION, images[3].getLocationAsVec4());
		assertEquals("gps.jpg", images[0].getName());
	}

	@Test
	public void fileFilter() throws Exception {
		ImageTool.ImageFileFilter filter = tool.new ImageFileFilter();
		assertTrue(filter.accept(new File("photo.JPG")));
		assertTrue(filter.accept(folder.getRoot()));
		assertFalse(filter.accept(new File("notes.txt")));
	}

	@Test
	public void saveAndRestore() throws Exception {
		ImageObject image = load(gps)[0];
		image.setSize(2.5);
		image.setAlign(true);
		ImageObject restored = (ImageObject) tool.createObjectDBNode(image.toDBNode());
		assertEquals(2.5, restored.getSize(), 0);
		assertTrue(restored.getAlign());
		assertEquals(image.getImageFile(), restored.getImageFile());
		assertTrue(registered().contains(restored));

		DBNode other = new DBNode();
		other.setTagID("Audio");
		assertNull(tool.createObjectDBNode(other));
	}

	@Test
	public void editing() throws Exception {
		// The third copy stays out of the selection to show that changes spread only to selected
		// peers; size 1 and align false are the defaults.
		ImageObject[] images = load(gps, gps, gps);
		DataObject.selectedObjects.add(images[0]);
		DataObject.selectedObjects.add(images[1]);
		images[0].setSize(2);
		images[0].setAlign(true);
		// Cleared at once because the selection list is static and shared with later tests.
		DataObject.selectedObjects.clear();
		assertEquals(2, images[1].getSize(), 0);
		assertTrue(images[1].getAlign());
		assertEquals(1, images[2].getSize(), 0);
		assertFalse(images[2].getAlign());
		// The first snapshot holds the size from before the change, stored as the text 1.0.
		assertEquals("1.0", images[0].getHistory().get(0).getProperty("Size"));

		for (Property property : images[2].getSheet().getProperties()) {
			if (property.getName().equals("size")) {
				property.setValue(4.0);
			} else if (property.getName().equals("align")) {
				assertEquals("Align to view", property.getDisplayName());
			}
		}
		assertEquals(4, images[2].getSize(), 0);
	}

	@Test
	public void unload() throws Exception {
		ImageObject image = load(gps)[0];
		tool.unload(image);
		assertFalse(registered().contains(image));
		// the stand-in's unload fails on an object that the tool does not hold
		tool.unload(new DataObject(context, null, true, true, true, true) {});
	}

	@Test
	public void drawing() throws Exception {
		ImageObject image = load(gps)[0];
		image.setAlign(true);
		WorldWindowGLJPanel window = Api.getWorldWindow();
		JFrame frame = new JFrame();
		frame.add(window);
		frame.setSize(400, 400);
		frame.setVisible(true);
		// Converts the Cartesian location back to latitude, longitude and elevation so the eye can
		// be put 20 above the image.
		Position position = window.getModel().getGlobe().computePositionFromPoint(image.getLocationAsVec4());
		window.getView().setEyePosition(new Position(position, position.getElevation() + 20));

		Color colour = Color.BLACK;
		// Polls up to 50 times, 100 ms apart, and stops early once red exceeds green by at least
		// 150; the starting black gives 0 - 0 = 0 and keeps polling.
		for (int i = 0; i < 50 && colour.getRed() - colour.getGreen() < 150; i++) {
			window.redraw();
			Thread.sleep(100);
			// Despite its name, centre holds the panel's top-left corner on screen, so half the
			// width and height are added.
			Point centre = window.getLocationOnScreen();
			colour = new Robot().getPixelColor(centre.x + window.getWidth() / 2, centre.y + window.getHeight() / 2);
		}
		assertTrue(colour.toString(), colour.getRed() > 200 && colour.getGreen() < 60 && colour.getBlue() > 200);
	}
}
