// Stand-in for the phone-XML library melrelix: an item of a form.
package melrelix.items;

import melrelix.IppElement;

public abstract class IppItem extends IppElement {
}
