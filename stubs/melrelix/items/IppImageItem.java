// Stand-in for the phone-XML library melrelix: an image on a form.
package melrelix.items;

import melrelix.IppImage;

public class IppImageItem extends IppItem {

	private IppImage image;

	private IppImageItem(IppImage image) {
		this.image = image;
	}

	public static IppImageItem ImageItem(IppImage image) {
		return new IppImageItem(image);
	}

	public String toXML() {
		return "<IppImageItem>" + image.toXML() + "</IppImageItem>";
	}
}
