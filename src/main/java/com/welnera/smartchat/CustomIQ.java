/*
 * An IQ stanza whose child element carries no content, only the name and namespace it was built
 * with, which is also a stanza listener that just logs each stanza it is handed.
 */
package com.welnera.smartchat;

import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;

public class CustomIQ extends IQ implements PacketListener {
    /**
     * Constructs an IQ.
     */
    public CustomIQ(String childElementName) {
        super(childElementName);
    }

    /**
     * Lets subclasses give the namespace along with the element name; the public constructor
     * passes the name alone.
     */
    protected CustomIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }


    /**
     * Marks the child element empty, so it holds only the name and namespace given to the
     * constructor.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

        Log.e("HISTORY",  "------- xml " +xml);
        xml.setEmptyElement();
        return xml;
    }

    /**
     * Runs for each stanza delivered once this object is registered as a listener; it only logs
     * the stanza at error level and changes no state.
     */
    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
        Log.e("HISTORY", "------- history " + packet);
    }
}
