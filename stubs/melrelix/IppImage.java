// Stand-in for the phone-XML library melrelix: an image by its URL, kept in a phone cache slot named after its file when cached.
package melrelix;

public class IppImage extends IppElement {

	private String url;
	private boolean cached;

	public IppImage(String url, boolean cached) {
		this.url = url;
		this.cached = cached;
	}

	public String toXML() {
		String cache = cached ? attribute("Cache", url.substring(url.lastIndexOf('/') + 1)) : "";
		return "<Image" + cache + ">" + escape(url) + "</Image>";
	}
}
