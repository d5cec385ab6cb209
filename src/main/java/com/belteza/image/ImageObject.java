/*
 * Places one image file in the 3D scene as a flat textured rectangle. The constructor stores the
 * file as the first resource and binds the editable properties to the property sheet. Each setter
 * snapshots history, passes the new value on to the other selected ImageObjects and fires a change
 * event. toDBNode and fromDBNode save and restore size and align as text. render loads the texture
 * on demand from the first resource and draws the quad, using either the object's own rotation or
 * one that faces the viewer; when the object is hidden and far away it frees the texture.
 */
package com.belteza.image;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureIO;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.demo.BeanBinder;
import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.data.management.DBResource;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.BeltezaPickUtil;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Matrix;
import gov.nasa.worldwind.geom.Quaternion;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.io.File;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;

public class ImageObject extends DataObject {

	/**
	 * Created from the first resource on the first visible render; null before that, after a
	 * failed load, or after being destroyed while hidden and far away.
	 */
	private Texture texture;

	/**
	 * Width of the drawn quad in world units; the height follows from the texture's aspect ratio.
	 */
	private double size = 1.0;
	/**
	 * When true the quad turns to face the camera instead of using the object's stored rotation.
	 */
	private boolean align = false;

	public ImageObject(BundleContext context, String name, File file, Vec4 position) {
		super(context, new ImageIcon(ImageObject.class.getClassLoader().getResource("icons/image.png")),
				true, true, true, true);

		this.name = name;

		// A null file adds no resource here, and with no resource render never builds a texture,
		// so nothing is drawn.
		if (file != null) {
			resources.add(new DBResource(file.toURI()));
		}

		setLocationAsVec4(position);

		new BeanBinder(this, sheet, new ImageBeanInfo());
	}

	public boolean getAlign() {
		return align;
	}

	public void setAlign(boolean align) {
		// The snapshot comes before the assignment, so it is taken while the old value is still in
		// place.
		historySnapshot();

		this.align = align;

		// Each other selected ImageObject runs its own setter, so each takes its own snapshot and
		// fires its own change.
		if (getNotifySelectedPeers()) {
			for (final DataObject object : selectedObjects) {
				if (!object.equals(this) && object instanceof ImageObject) {
					((ImageObject) object).setAlign(align);
				}
			}
		}

		firePropertyChanged();

	}

	/**
	 * Reports the quad width as the diameter.
	 */
	public double getDiameter() {
		return size;
	}
	
	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		historySnapshot();

		this.size = size;

		if (getNotifySelectedPeers()) {
			for (final DataObject object : selectedObjects) {
				if (!object.equals(this) && object instanceof ImageObject) {
					((ImageObject) object).setSize(size);
				}
			}
		}

		firePropertyChanged();
	}

	public static String getXMLTag() {
		return "Image";
	}

	/**
	 * Only the first resource is treated as the image; returns null when there is none.
	 */
	public File getImageFile() {
		if (!resources.isEmpty()) {
			return resources.get(0).getFile();
		}

		return null;
	}

	public DBNode toDBNode() {
		final DBNode node = super.toDBNode();

		node.setTagID(getXMLTag());

		// Stored as text, e.g. size 2.5 becomes "2.5" and align true becomes "true"; fromDBNode
		// parses them back.
		node.setProperty("Size", size + "");
		node.setProperty("Align", align + "");

		return node;
	}

	@Override
	public void fromDBNode(DBNode node) {
		super.fromDBNode(node);

		// parseDouble throws if Size is missing or not a number; parseBoolean gives false for
		// anything but a case-insensitive "true".
		size = Double.parseDouble(node.getProperty("Size"));
		align = Boolean.parseBoolean(node.getProperty("Align"));
	}

	/**
	 * Property sheet description that files align and size under the translated "advanced"
	 * category.
	 */
	public class ImageBeanInfo extends BaseBeanInfo
	{
		public ImageBeanInfo()
		{
			super(ImageObject.class);
			populateBeanInfo(this);

			addProperty("align").setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
			addProperty("size").setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
		}
	}

	public void render(GL2 gl, Vec4 eye, boolean picking)
	{
		preRender(gl);
		
		if (RenderSettings.isVisible(this)) {
			// bind the image file to a texture
			if (texture == null && !resources.isEmpty()) {
				// A failed load is printed and leaves texture null, so the next visible frame
				// tries again.
				try {
					texture = TextureIO.newTexture(resources.get(0).getFile(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (texture != null) {
				// The quad is placed at its location minus the eye point, so the matrix in force
				// is expected to be centred on the eye.
				Vec4 offset = getLocationAsVec4().subtract3(eye);
				gl.glPushMatrix();
				gl.glTranslated(offset.x, offset.y, offset.z);

				Quaternion rotation;
				if (align) {
					// The inverse model-view matrix carries the camera's orientation; the extra
					// -90 degree turn about X tips the quad, which lies in the XZ plane, so it
					// faces the viewer.
					rotation = Quaternion.fromMatrix(Matrix.fromArray(RenderSettings.getModelViewMatrix(false), 0, false).getInverse());
					rotation = rotation.multiply(Quaternion.fromRotationXYZ(Angle.NEG90, Angle.ZERO, Angle.ZERO));
				} else {
					rotation = getRotationQuaternion();
				}

				// The quaternion is applied as one angle-axis rotation in degrees.
				gl.glRotated(rotation.getAngle().degrees, rotation.getAxis().x, rotation.getAxis().y, rotation.getAxis().z);

				double texWidth = texture.getWidth();
				double texHeight = texture.getHeight();
				// Height keeps the image's proportions: an 800x400 texture gives ratio 2, so size
				// 1.0 draws a quad 1.0 wide and 0.5 high.
				double ratio = texWidth/texHeight;
				double height = size/ratio;

				// In the picking pass the quad is filled untextured with a colour registered for
				// this object, so a colour read back maps to it.
				if (picking) {
					Color c = BeltezaPickUtil.getPickColour();

					BeltezaPickUtil.addToPickList(c.getRGB(), this);

					gl.glColor3ub((byte) c.getRed(), (byte) c.getGreen(),
							(byte) c.getBlue());
				} else {
					// The picked object gets an orange outline; dividing by 1.95 instead of 2
					// makes it slightly larger than the quad, e.g. a half-width of about 0.513
					// against 0.5 for size 1.0.
					if (BeltezaPickUtil.getPickedObject() == this) {
						gl.glColor3ub((byte)Color.orange.getRed(), (byte)Color.orange.getGreen(), (byte)Color.orange.getBlue());
						gl.glLineWidth(2f);
						gl.glBegin(GL2.GL_LINE_LOOP);

						gl.glVertex3d(-size/1.95d, 0, height/1.95d);
						gl.glVertex3d(size/1.95d, 0, height/1.95d);
						gl.glVertex3d(size/1.95d, 0, -height/1.95d);
						gl.glVertex3d(-size/1.95d, 0, -height/1.95d);

						gl.glEnd();
						gl.glLineWidth(1f);
						// Colour goes back to white so the texture drawn next is not tinted
						// orange.
						gl.glColor3ub((byte)Color.white.getRed(), (byte)Color.white.getGreen(), (byte)Color.white.getBlue());
					}

					gl.glEnable(GL2.GL_TEXTURE_2D);
					texture.bind(gl);
				}

				gl.glBegin(GL2.GL_QUADS);

				// Each corner gets a texture-coordinate corner, so the whole image spans the quad
				// exactly once.
				gl.glTexCoord2f(0f, 1f);
				gl.glVertex3d(-size/2.0d, 0, height/2.0d);
				gl.glTexCoord2f(1f, 1f);
				gl.glVertex3d(size/2.0d, 0, height/2.0d);
				gl.glTexCoord2f(1f, 0f);
				gl.glVertex3d(size/2.0d, 0, -height/2.0d);
				gl.glTexCoord2f(0f, 0f);
				gl.glVertex3d(-size/2.0d, 0, -height/2.0d);

				gl.glEnd();

				// Resets colour after the pick fill; in the normal pass it switches off the
				// texture state enabled above.
				if (picking) {
					gl.glColor3f(1, 1, 1);
				} else {
					texture.disable(gl);
					gl.glDisable(GL2.GL_TEXTURE_2D);
				}

				gl.glPopMatrix();
			}
		} else {
			if (texture != null) {
				// While hidden, the texture is freed only beyond 500 times the size, e.g. 500
				// units for size 1.0; a later visible frame reloads it.
				if (eye.distanceTo3(getLocationAsVec4()) > size*500) {
					texture.destroy(gl);
					texture = null;
				}
			}
		}
		
		// postRender runs whether or not the object was visible, matching the preRender above.
		postRender(gl);
	}
}
