package com.obroria.playerxtreme.model.bl;

import android.util.Log;

import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.bo.SubtitleLanguage;
import com.obroria.playerxtreme.presentation.interfaces.HttpResponseInterface;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Singleton class responsible for parsing responses
 */
public class XmlParser {

    /**
     * singleton instance of the XmlParser
     */
    private static XmlParser ourInstance = new XmlParser();

    /**
     * returns static instance of XmlParser
     *
     * @return XmlParser - instance of XmlParser
     */
    public static XmlParser getInstance() {
        return ourInstance;
    }

    private XmlParser() {
    }

    /**
     * this fun filters out the token from response
     * @param response - response received from http
     * @return - token
     */
    public String getToken(String response) {

        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);

            XmlPullParser xpp = xmlPullParserFactory.newPullParser();
            xpp.setInput(new StringReader(response));

            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {

                switch (eventType) {


                    case XmlPullParser.START_TAG:

                        // Each member is read to its end by parseMember, so the scan resumes after
                        // it; the first member named token wins.
                        if (xpp.getName().equals("member")) {
                            String[] param = parseMember(xpp);
                            if (param != null && param[0] != null && param[0].equals("token")) {
                                return param[1];
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        break;

                }


            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached when no token member is found or parsing fails; callers must handle null.
        return null;
    }

    /**
     * This fun parses the list of subtitles from xml response
     * @param response - response from server
     * @param responseCallback - callback to return the parsed response
     * @return null
     */
    public ArrayList<Subtitle> getSubtitleList(String response, HttpResponseInterface responseCallback) {

        try {

            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);

            XmlPullParser xpp = xmlPullParserFactory.newPullParser();
            xpp.setInput(new StringReader(response));

            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {

                switch (eventType) {


                    case XmlPullParser.START_TAG:

                        if (xpp.getName().equals("member")) {
                            String[] param = parseMember(xpp);
                            if (param != null && param[0] != null) {

                                // A non-OK status reports failure but parsing continues, so a
                                // later data member can still call onSuccess after onFailure.
                                if (param[0].equals("status")) {
                                    if (!param[1].equals("200 OK")) {
                                        responseCallback.onFailure("status not 200 ok");
                                    }
                                }
                                if (param[0].equals("data")) {
                                    // parseStructArray reads to the end of the document, so the
                                    // outer loop ends right after this member.
                                    ArrayList<Subtitle> subtitleArrayList = parseStructArray(xpp);

                                    responseCallback.onSuccess(subtitleArrayList);
                                }
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        break;
                }
            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
            responseCallback.onFailure("subtitle search response not parsed");
        } catch (IOException e) {
            e.printStackTrace();
            responseCallback.onFailure("subtitle search response not parsed");
        }

        // Always null; the results reach the caller only through the callback.
        return null;
    }

    /**
     * parse the response to filter out the list of languages
     * @param response - response from server
     * @return - List of Languages
     */
    public ArrayList<SubtitleLanguage> getLanguagesList(String response) {

        ArrayList<SubtitleLanguage> subtitleLanguageList = new ArrayList<>();

        try {

            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);

            XmlPullParser xpp = xmlPullParserFactory.newPullParser();
            xpp.setInput(new StringReader(response));

            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {

                switch (eventType) {

                    case XmlPullParser.TEXT:

                        // Matches the text content, not a tag name, so any text equal to
                        // SubLanguageID starts a language struct.
                        if (xpp.getText().equals("SubLanguageID")) {
                            subtitleLanguageList.add(parseLanguageStruct(xpp));

                        }
                        break;

                    case XmlPullParser.END_TAG:

                        break;

                }


            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return subtitleLanguageList;
    }

    /**
     * parses the xpp to filter out language struct
     * @param xpp - XmlPullParser instance
     * @return - single subtitle language
     * @throws IOException
     * @throws XmlPullParserException
     */
    public SubtitleLanguage parseLanguageStruct(XmlPullParser xpp) throws IOException, XmlPullParserException {

        SubtitleLanguage subtitleLanguage = new SubtitleLanguage();

        // The first string after the id marker becomes the value and the next string becomes the
        // key, so the field order in the response decides which is which.
        int eventType = xpp.next();

        // Loops until a string start tag; if none follows, next throws at document end rather than
        // exiting.
        while (!(eventType == XmlPullParser.START_TAG && xpp.getName().equals("string"))) {
            eventType = xpp.next();
        }

        subtitleLanguage.setValue(xpp.nextText());

        eventType = xpp.nextTag();

        while (!(eventType == XmlPullParser.START_TAG && xpp.getName().equals("string"))) {
            eventType = xpp.next();
        }

        subtitleLanguage.setKey(xpp.nextText());
        return subtitleLanguage;
    }

    /**
     * parse the response to filter out Base64 file data
     * @param response - response from server
     * @param callback - callback for response
     * @return Base64 file data, or null
     */
    public String getBase64DecodeFileContents(String response, HttpResponseInterface callback) {

        try {

            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);

            XmlPullParser xpp = xmlPullParserFactory.newPullParser();
            xpp.setInput(new StringReader(response));

            for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {

                switch (eventType) {


                    case XmlPullParser.START_TAG:

                        if (xpp.getName().equals("member")) {
                            String[] param = parseMember(xpp);
                            if (param != null && param[0] != null) {

                                if (param[0].equals("status")) {
                                    if (!param[1].equals("200 OK")) {
                                        callback.onFailure("status not 200 ok");
                                    }
                                }
                                if (param[0].equals("data")) {
                                    // Returns at the first data member, so later members are never
                                    // read.
                                    return parseFileData(xpp);
                                }
                            }
                        }


                        break;

                    case XmlPullParser.END_TAG:

                        break;

                }


            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned on parse errors or when no data member exists.
        return null;
    }

    /**
     * parse the xpp to filter out data element
     * @param xpp - xml pull parser instance
     * @return text of the data string element
     * @throws IOException
     * @throws XmlPullParserException
     */
    public String parseFileData(XmlPullParser xpp) throws IOException, XmlPullParserException {

        int eventType = xpp.getEventType();
        // Skips forward to the text data, then to the next string element, then to its first text
        // event; each loop throws if the document ends first.
        while (!(eventType == XmlPullParser.TEXT && xpp.getText().equals("data"))) {
            eventType = xpp.next();
        }

        while (!(eventType == XmlPullParser.START_TAG && xpp.getName().equals("string"))) {
            eventType = xpp.next();
        }

        while (!(eventType == XmlPullParser.TEXT)) {
            eventType = xpp.next();
        }
        return xpp.getText();
    }

    /**
     * parses the xpp to get member tag
     * @param xpp - xml pull parser instance
     * @return member name and value, or null
     * @throws IOException
     * @throws XmlPullParserException
     */
    public String[] parseMember(XmlPullParser xpp) throws IOException, XmlPullParserException {

        // Called with the parser on a member start tag; the loop stops at the first end tag, so a
        // member without a name element yields null.
        int eventType = xpp.next();

        while (eventType != XmlPullParser.END_TAG) {


            switch (eventType) {


                case XmlPullParser.START_TAG:

                    if (xpp.getName().equals("name")) {

                        String name = parseName(xpp);
                        Log.w("tokeName", name);


                        // Moves from the name end tag to the value start tag that parseValue
                        // expects.
                        xpp.nextTag();

                        if (name.equals("QueryParameters")) {
                            // The QueryParameters struct is skipped whole and null returned, so
                            // callers ignore it.
                            parseQueryParameters(xpp);

                            return null;
                        }

                        String value = parseValue(xpp);

                        // Two nextTag calls step onto the end tags of the value's type element and
                        // of the value, leaving the parser on the value end tag.
                        xpp.nextTag();
                        xpp.nextTag();

                        return new String[]{name, value};
                    }


                    break;

                case XmlPullParser.END_TAG:

                    break;

            }

            eventType = xpp.next();
        }

        return null;
    }

    /**
     * parses name from the member tag
     * @param xpp - xml pull parser instance
     * @return - name of member
     * @throws IOException
     * @throws XmlPullParserException
     */
    public String parseName(XmlPullParser xpp) throws IOException, XmlPullParserException {

        int eventType = xpp.next();

        while (eventType != XmlPullParser.END_TAG) {
            switch (eventType) {
                case XmlPullParser.TEXT:
                    return xpp.getText();
                default:
                    eventType = xpp.next();

            }

        }
        return null;
    }

    /**
     * parses the values from member tag value
     * @param xpp - xml pull parser instance
     * @return value to corresponding member name
     * @throws IOException
     * @throws XmlPullParserException
     */
    public String parseValue(XmlPullParser xpp) throws IOException, XmlPullParserException {

        int eventType = xpp.next();

        while (eventType != XmlPullParser.END_TAG) {

            switch (eventType) {

                case XmlPullParser.START_TAG:

                    if (xpp.getName().equals("value")) {

                        // An empty value element returns an empty string, not null.
                        eventType = xpp.nextTag();

                        while (!(eventType == XmlPullParser.TEXT)) {

                            if (eventType == XmlPullParser.END_TAG) {
                                return "";
                            }

                            eventType = xpp.next();
                        }

                        // Only the first text event is returned, so a value split into several
                        // text events is cut short.
                        return xpp.getText();
                    }

                    break;

                default:

                    break;

            }

            eventType = xpp.next();

        }

        return null;

    }

    /**
     * method parses the array of all subtitles struct elements
     * @param xpp - xml pull parser
     * @return subtitle array list
     * @throws IOException
     * @throws XmlPullParserException
     */
    private ArrayList<Subtitle> parseStructArray(XmlPullParser xpp) throws IOException, XmlPullParserException {

        ArrayList<Subtitle> subtitleArrayList = new ArrayList<>();

        for (int eventType = xpp.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equals("name")) {
                        // Moves to the first text event inside the name element; an empty name
                        // element would read text from later elements.
                        while (xpp.next() != XmlPullParser.TEXT) {

                        }
                        if (xpp.getText().equals("IDSubtitleFile")) {
                            Subtitle subtitle = parseSubTitle(xpp);
                            subtitleArrayList.add(subtitle);

                        }
                    }
                    break;
            }


        }

        return subtitleArrayList;
    }

    /**
     * method parses the single subtitle struct element
     * @param xpp - xml pull parser instance
     * @return - single subtitle
     * @throws IOException
     * @throws XmlPullParserException
     */
    private Subtitle parseSubTitle(XmlPullParser xpp) throws IOException, XmlPullParserException {

        Subtitle subtitle = new Subtitle();

        int eventType = xpp.next();

        // The first string after the id marker is the id and the next string is the name.
        while (!(eventType == XmlPullParser.START_TAG && xpp.getName().equals("string"))) {
            eventType = xpp.next();
        }

        while (!(eventType == XmlPullParser.TEXT)) {
            eventType = xpp.next();
        }

        subtitle.setSubtitleId(xpp.getText());

        // Steps past the id text so the next search finds the following string element.
        eventType = xpp.next();

        while (!(eventType == XmlPullParser.START_TAG && xpp.getName().equals("string"))) {
            eventType = xpp.next();
        }

        while (!(eventType == XmlPullParser.TEXT)) {
            eventType = xpp.next();
        }

        subtitle.setSubtitleName(xpp.getText());

        Log.i("Subtitle", subtitle.getSubtitleId() + " " + subtitle.getSubtitleName());

        return subtitle;
    }

    /**
     * skips the members of the QueryParameters struct and the tags closing it
     * @param xpp - xml pull parser instance
     * @throws IOException
     * @throws XmlPullParserException
     */
    public void parseQueryParameters(XmlPullParser xpp) throws IOException, XmlPullParserException {
        int eventType;
        eventType = xpp.next();

        while (eventType != XmlPullParser.END_TAG) {

            switch (eventType) {

                case XmlPullParser.START_TAG:

                    if (xpp.getName().equals("member")) {
                        parseMember(xpp);
                        // parseMember leaves the parser on the member's value end tag; this steps
                        // onto the member end tag, so the loop goes on to the next member.
                        xpp.nextTag();
                    }

                // Falls through to default on purpose; both paths just go on to the next event.
                default:
                    break;

            }

            eventType = xpp.next();
        }

        // The loop ends on the struct end tag; two nextTag calls step onto the value end tag and
        // then the enclosing member's end tag.
        eventType = xpp.nextTag();
        eventType = xpp.nextTag();
    }


}
