package com.obroria.playerxtreme.model.bl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Singleton class responsible to encode XML requests
 */

public class XmlRpcEncoder {

    /**
     * singleton instance of XmlRpcEncoder
     * */
    private static XmlRpcEncoder ourInstance = new XmlRpcEncoder();

    /**
     * returns instance of XmlRpcEncoder class
     *
     * @return XmlRpcEncoder - instance of XmlRpcEncoder
     * */
    public static XmlRpcEncoder getInstance() {
        return ourInstance;
    }

    /**
     * constructor
     * */
    private XmlRpcEncoder() {
    }

    /**
     * builds xml request according to the given parameter
     * @param funName - api call function name
     * @param params - parameters for above mentioned function
     * @return xml string to send the request
     * */
    public String encode(String funName , Object[] params){

        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append("<?xml version=\"1.0\"?><methodCall>");
        // The method name is inserted without escaping, so it must not contain markup characters.
        xmlBuffer.append(String.format("<methodName>%s</methodName>",funName));

        xmlBuffer.append("<params>");

        if(params != null && params.length > 0){
            for (Object object : params){
                xmlBuffer.append("<param>");
                // Unsupported types, including null and Long, become an empty param.
                xmlBuffer.append(endcodeObject(object));
                xmlBuffer.append("</param>");
            }
        }

        xmlBuffer.append("</params>");

        xmlBuffer.append("</methodCall>");

        return xmlBuffer.toString();
    }

    /**
     * creates xml request data against the supported type
     * @param object - object to convert in xml
     * @return xml string according to the object
     * */
    public String endcodeObject(Object object){
        // Only exact HashMap subclasses, String, Integer and Integer[] are encoded; checks run in
        // this order.
        if(object instanceof String){
            return encodeString((String)object);
        }else if(object instanceof HashMap){
            return encodeMap((HashMap)object);
        }else if(object instanceof Integer){
            return encodeInteger((Integer)object);
        }else if(object instanceof Integer[]){
            return encodeIntegerArr((Integer[]) object);
        }

        return "";
    }

    /**
     * conert into string object
     * @param str- String object
     * @return- xml representation of String
     * */
    public String encodeString(String str){

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<value>");

            stringBuffer.append("<string>");
            stringBuffer.append(escapeXml(str));
            stringBuffer.append("</string>");

        stringBuffer.append("</value>");

        return stringBuffer.toString();
    }

    /**
     * escapes xml markup characters in the given text
     * @param text - text to escape, may be null
     * @return escaped text, or null
     * */
    private static String escapeXml(String text){
        if(text == null){
            return null;
        }
        // Ampersand is replaced first so the entities added for < and > are not escaped a second
        // time. For example, "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * convert into integer object
     * @param object - integer object
     * @return - xml representation of integer object
     * */
    public String encodeInteger(Integer object){

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<value>");

            stringBuffer.append("<int>");
            stringBuffer.append(object);
            stringBuffer.append("</int>");

        stringBuffer.append("</value>");

        return stringBuffer.toString();
    }

    /**
     * convert into int array object
     * @param object - array if int object
     * @return - xml representation of int array
     * */
    public String encodeIntegerArr(Integer[] object){

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<value>");
            stringBuffer.append("<array>");
                stringBuffer.append("<data>");

                // A null element goes to encodeInteger and is written as the text null inside int
                // tags.
                for(int index =0 ; index < object.length ;index++) {

                    stringBuffer.append(encodeInteger(object[index]));

                }

                stringBuffer.append("</data>");
            stringBuffer.append("</array>");
        stringBuffer.append("</value>");

        return stringBuffer.toString();
    }

    /**
     * converts into hashmap object
     * @param map- Hasmap.class object
     * @return- xml representation of HashMap
     * */
    public String encodeMap(HashMap map){

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<value>");
            // The struct is wrapped in a one-element array, so any map is sent as an array holding
            // one struct.
            stringBuffer.append("<array>");
                stringBuffer.append("<data>");
                    stringBuffer.append("<value>");
                        stringBuffer.append("<struct>");

                        Iterator iterator = new HashMap(map).entrySet().iterator();

                        while(iterator.hasNext()) { //Iterating map by iterator

                            Map.Entry pair = (Map.Entry)iterator.next();
                            stringBuffer.append("<member>");
                                stringBuffer.append("<name>");
                                // Keys are written without escaping, so they must not contain
                                // markup characters.
                                stringBuffer.append(pair.getKey());
                                stringBuffer.append("</name>");
                            stringBuffer.append(endcodeObject(pair.getValue()));
                            stringBuffer.append("</member>");

                                // Each entry is removed from a copy after encoding, so the
                                // caller's map is left whole and can be encoded again.
                                iterator.remove();
                        }

                        stringBuffer.append("</struct>");
                    stringBuffer.append("</value>");
                stringBuffer.append("</data>");
            stringBuffer.append("</array>");
        stringBuffer.append("</value>");

        return stringBuffer.toString();
    }
}
