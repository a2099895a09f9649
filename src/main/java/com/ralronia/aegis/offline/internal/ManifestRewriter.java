/*
 * Parses a DASH manifest file into a DOM and removes every Representation whose id is not among
 * the chosen track ids. It also removes any AdaptationSet that this leaves without
 * Representations, then writes the whole document to the output path. The input file is not
 * modified. Every failure reaches the caller as an IOException.
 */
package com.ralronia.aegis.offline.internal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes a copy of a DASH manifest that keeps only the chosen tracks: the Representations whose
 * id is one of the track ids, and the AdaptationSets that still hold one.
 */
public class ManifestRewriter {
    private final String inPath, outPath;
    private final int[] trackIds;

    public ManifestRewriter(String inPath, String outPath, int[] trackIds) {
        this.inPath = inPath;
        this.outPath = outPath;
        this.trackIds = trackIds;
    }

    public void rewrite() throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(inPath));
            NodeList representations = doc.getElementsByTagName("Representation");
            // Walks backwards because getElementsByTagName returns a live list: removing an item
            // would shift the later indexes and skip elements in a forward loop.
            for (int i = representations.getLength() - 1; i >= 0; i--) {
                Element representation = (Element) representations.item(i);
                // Ids are compared as decimal text, so an id of "07" in the manifest does not
                // match track id 7.
                if (isChosen(representation.getAttribute("id"))) continue;
                Node set = representation.getParentNode();
                set.removeChild(representation);
                // Checked after each removal, so a set loses its element as soon as its last
                // Representation goes. The parent is assumed to be an Element.
                if (((Element) set).getElementsByTagName("Representation").getLength() == 0) {
                    set.getParentNode().removeChild(set);
                }
            }
            // The output file is written even if nothing was removed, so it is then an unchanged
            // serialised copy.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(outPath)));
        } catch (Exception e) {
            // Parser, SAX and transformer errors are wrapped with their cause, so callers handle a
            // single exception type.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * A linear scan, so cost grows with track ids times Representations. An empty trackIds array
     * removes every Representation.
     */
    private boolean isChosen(String id) {
        for (int t : trackIds) if (String.valueOf(t).equals(id)) return true;
        return false;
    }
}
