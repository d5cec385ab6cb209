/*
 * Handler that creates, loads and renders ImageObjects. The constructor sets up a multi-select
 * image file chooser and registers the handler as a DataObjectHandlerInterface service. It also
 * adds a render layer and a double-click listener that opens the picked image's file with the
 * desktop's default application. loadData builds one object per chosen file on a background
 * thread, placing it at the file's EXIF GPS position when there is one, and createObjectDBNode
 * rebuilds objects from saved nodes. Each object is registered as a DataObject service and kept in
 * the inherited objects map, which the render layer walks each frame.
 */
package com.belteza.image;

import com.drew.imaging.ImageMetadataReader;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.GpsDirectory;
import com.jogamp.opengl.GL2;
import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandler;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.BeltezaPickUtil;
import com.belteza.api.rendering.BeltezaRenderLayer;
import com.belteza.api.ui.BeltezaFileChooser;
import com.belteza.api.ui.helpers.LocationHelper;
import com.belteza.api.ui.helpers.LogHelper;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.globes.Globe;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.osgi.framework.BundleContext;

public class ImageTool extends DataObjectHandler {

	private final ImageLayer imageLayer = new ImageLayer();

	public ImageTool(BundleContext context) {
		super(context);

		requiresFile = true;

		fileChooser = new BeltezaFileChooser("", getClass());
		fileFilter = new ImageFileFilter();

		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileFilter(fileFilter);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		name =  Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "image");
		englishName = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "image", Locale.ENGLISH);
		icon = new ImageIcon(ImageTool.class.getClassLoader().getResource("icons/image.png"));
		
		context.registerService(DataObjectHandlerInterface.class, this, null);

		RenderSettings.addRenderLayer(imageLayer);

		RenderSettings.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				// Acts only on a double or later click while a picked ImageObject has a file; a
				// failure to launch is logged.
				if (e.getClickCount() > 1 && BeltezaPickUtil.getPickedObject() != null && BeltezaPickUtil.getPickedObject() instanceof ImageObject) {
					ImageObject image = (ImageObject) BeltezaPickUtil.getPickedObject();

					if (image.getImageFile() != null) {
						try {
							Desktop.getDesktop().open(image.getImageFile());
						} catch (Exception f) {
							LogHelper.logError(ImageTool.class, f.getStackTrace());
						}
					}
				}
			}
		});
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	protected void loadData(final File[] files, final Vec4 selectedPosition) {
		// Loading runs off the calling thread, and setLoading brackets the whole batch.
		new Thread(new Runnable() {

			public void run() {
				setLoading(true);

				for (File file : files)
				{
					// Each file starts at the selected position and keeps it unless usable GPS
					// data is found.
					Vec4 pos = selectedPosition;

					try {

						// Any metadata failure is dropped here, so the file is still placed at the
						// selected position.
						try {
							Metadata metadata = ImageMetadataReader.readMetadata(file);

							GpsDirectory gpsDirectory = metadata.getDirectory(GpsDirectory.class);
							if (gpsDirectory != null) {
								GeoLocation geoLocation = gpsDirectory.getGeoLocation();

								// A zero geolocation is treated the same as no geolocation.
								if (geoLocation != null && !geoLocation.isZero()) {
									// -Double.MAX_VALUE marks a missing altitude so that the check
									// below replaces it.
									double altitude = gpsDirectory.containsTag(GpsDirectory.TAG_ALTITUDE) ? gpsDirectory.getDouble(GpsDirectory.TAG_ALTITUDE) : -Double.MAX_VALUE;

									// Any altitude below -9999999, including the missing marker,
									// becomes the best terrain elevation at that latitude and
									// longitude plus 3.
									if (altitude < -9999999) {
										altitude = LocationHelper.getBestElevation(new LatLon(Angle.fromDegrees(geoLocation.getLatitude()), Angle.fromDegrees(geoLocation.getLongitude())), 3000) + 3;
									}

									// Latitude, longitude and altitude become a Cartesian point on
									// the current globe, the form the object stores its location
									// in.
									Globe g = Api.getWorldWindow().getModel().getGlobe();
									pos = g.computePointFromPosition(new Position(Angle.fromDegrees(geoLocation.getLatitude()), Angle.fromDegrees(geoLocation.getLongitude()), altitude));
								}
							}

						} catch (Exception e) {
						}

						// If building or registering one file's object fails, the error is logged
						// and the loop moves on to the next file.
						ImageObject image = new ImageObject(context, file.getName(), file, pos);
						// The service registration is stored as the map value beside its object.
						objects.put(image, context.registerService(DataObject.class.getName(), image, null));
						// Tracking starts only once the object is fully set up.
						image.enableHistoryTracking(true);

					} catch (Exception e) {
						LogHelper.logError(getClass(), e.getStackTrace());
					}
				}

				setLoading(false);
			}
		}).start();
	}

	public void unload(DataObject object) {
		// Objects of other types are ignored instead of being passed to the parent.
		if (supports(object)) {
			super.unload(object);
		}
	}

	public DataObject createObjectDBNode(DBNode node) {
		if (node.getTagID().equals(ImageObject.getXMLTag())) {
			// Built with the handler's name, no file and the cursor position, after which
			// fromDBNode applies the saved state.
			DataObject object = new ImageObject(context, name, null, LocationHelper.getCursorPositionAsVector());
			object.fromDBNode(node);
			objects.put(object, context.registerService(DataObject.class.getName(), object, null));
			object.enableHistoryTracking(true);
			return object;
		}

		// Any tag other than the Image tag gives null.
		return null;
	}

	public boolean supports(DataObject object) {
		return object instanceof ImageObject;
	}

	public class ImageFileFilter extends FileFilter {
		//Accepted image file extensions
		private final String[] okFileExtensions = new String[] {"jpg", "jpeg", "gif", "giff", "tif", "tiff", "png", "bmp"};

		public boolean accept(File file) {
			for (String extension : okFileExtensions) {
				// A plain suffix test on the lower-cased name, so "photo.JPG" passes; directories
				// pass so the chooser can move between folders.
				if (file.getName().toLowerCase().endsWith(extension) || file.isDirectory()) {
					return true;
				}
			}

			return false;
		}

		public String getDescription() {
			return "Image File (*.jpg, *.jpeg, *.gif, *.giff, *.tif, *.tiff, *.png, *.bmp)";
		}
	}

	public boolean isWorldWindOnly() {
		return false;
	}

	private class ImageLayer extends BeltezaRenderLayer {

		public ImageLayer() {
			super(4, false, true);
		}

		public void render(GL2 gl, Vec4 eyePoint, boolean picking) {
			try {
				// Standard alpha blending, so transparent pixels in an image let what lies behind
				// show through.
				gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
				gl.glEnable(GL2.GL_BLEND);
				gl.glColor4f(1f, 1f, 1f, 1f);

				// Disabled objects are skipped entirely, so their textures are neither drawn nor
				// freed.
				for (DataObject object : objects.keySet()) {
					if (object.isEnabled()) {
						((ImageObject) object).render(gl, eyePoint, picking);
					}
				}

			} finally {
				// Runs in finally so that colour and blending are reset even if one object's
				// render throws.
				gl.glColor4f(1f, 1f, 1f, 4f);
				gl.glDisable(GL2.GL_BLEND);
			}
		}
	}
}
