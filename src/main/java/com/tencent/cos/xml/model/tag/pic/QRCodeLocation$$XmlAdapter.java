/*
 * Maps QRCodeLocation to and from XML through pull parsing and serialization. The constructor
 * registers a binder for the CodeLocation element, and fromXml dispatches to it by tag name as it
 * walks parser events. The binder collects each nested start tag as a QRCodePoint until a closing
 * CodeLocation. toXml writes the points back through QCloudXml, one call per element.
 */
package com.tencent.cos.xml.model.tag.pic;

import com.tencent.qcloud.qcloudxml.core.ChildElementBinder;
import com.tencent.qcloud.qcloudxml.core.IXmlAdapter;
import com.tencent.qcloud.qcloudxml.core.QCloudXml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * XML adapter that reads and writes {@link QRCodeLocation} as a CodeLocation element.
 */
public class QRCodeLocation$$XmlAdapter implements IXmlAdapter<QRCodeLocation> {

  /**
   * Binders keyed by element name; filled once in the constructor and only read afterwards.
   */
  private HashMap<String, ChildElementBinder<QRCodeLocation>> childElementBinders;

  public QRCodeLocation$$XmlAdapter() {
    childElementBinders = new HashMap<>();

    childElementBinders.put("CodeLocation", new ChildElementBinder<QRCodeLocation>() {
      @Override
      public void fromXml(XmlPullParser parser, QRCodeLocation qrCodeLocation)
          throws IOException, XmlPullParserException {
        // Created only when absent, so a second CodeLocation element appends to the same list
        // instead of replacing it.
        if (qrCodeLocation.points == null) {
          qrCodeLocation.points = new ArrayList<QRCodePoint>();
        }
        // Starts at parser.next(), so the opening tag that triggered this binder is not itself
        // read as a point.
        for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT;
             eventType = parser.next()) {
          switch (eventType) {
            case XmlPullParser.START_TAG:
              qrCodeLocation.points.add(QCloudXml.fromXml(parser, QRCodePoint.class));
              break;
            case XmlPullParser.END_TAG:
              // The name match ignores case, so a closing tag named codelocation also ends the
              // loop.
              if ("CodeLocation".equalsIgnoreCase(parser.getName())) {
                return;
              }
              break;
          }
        }
      }
    });
  }

  public QRCodeLocation fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
    QRCodeLocation qrCodeLocation = new QRCodeLocation();
    // Starts from getEventType() rather than next(), so the tag the parser already sits on is
    // handled instead of skipped.
    for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
         eventType = parser.next()) {
      switch (eventType) {
        case XmlPullParser.START_TAG:
          String tagName = parser.getName();
          ChildElementBinder<QRCodeLocation> childElementBinder = childElementBinders.get(tagName);
          // Tags with no binder are ignored, but the loop still visits their children.
          if (childElementBinder != null) {
            childElementBinder.fromXml(parser, qrCodeLocation);
          }
          break;
        case XmlPullParser.END_TAG:
          if ("CodeLocation".equalsIgnoreCase(parser.getName())) {
            return qrCodeLocation;
          }
          break;
      }
    }
    // Reached only if the document ends without a closing CodeLocation; whatever was parsed so far
    // is returned.
    return qrCodeLocation;
  }

  public void toXml(XmlSerializer serializer, QRCodeLocation qrCodeLocation)
      throws IOException, XmlPullParserException {
    // A null object writes nothing at all, not even an empty element.
    if (qrCodeLocation == null) {
      return;
    }

    serializer.startTag("", "CodeLocation");

    serializer.startTag("", "CodeLocation");
    if (qrCodeLocation.points != null) {
      for (int i = 0; i < qrCodeLocation.points.size(); i++) {
        QCloudXml.toXml(serializer, qrCodeLocation.points.get(i));
      }
    }
    serializer.endTag("", "CodeLocation");
    serializer.endTag("", "CodeLocation");
  }
}
