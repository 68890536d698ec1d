/*
 * Stand-in for the softphone SDK (cz.dorvezo.libsoftphone.account): a SIP account as kept by
 * Instance.Registration: its Xml (attribute "id", children "username", "password", "host", ...)
 * and the origin of its values.
 */
package cz.dorvezo.libsoftphone.account;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;

public class AccountXml {
    private final Xml mXml;
    private final MergeableNodeAttributes mAttributes;

    public AccountXml(Xml xml, MergeableNodeAttributes attributes) {
        mXml = xml;
        mAttributes = attributes;
    }

    public Xml getXml() {
        return mXml;
    }

    @Override
    public String toString() {
        return "AccountXml{" + mAttributes + ": " + mXml.getAttribute("id") + "}";
    }
}
