/*
 * Talks to the subtitle service at NetworkConstants.SUBTITLE_BASE_URL over XML-RPC, with requests
 * built by XmlRpcEncoder, sent through NetworkManager.post and parsed by XmlParser. Results reach
 * the caller through HttpResponseInterface. The session token lives in
 * NetworkConstants.DOWNLOAD_SUBTITLE_TOKEN: searchSubtitles logs in and retries when it is
 * missing, while downloadSubtitle fails at once. Downloaded data is base64-decoded, written
 * locally with a ".gz" suffix and saved as a Subtitle linked to its media file.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obroria.playerxtreme.NetworkConstants;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.presentation.interfaces.HttpResponseInterface;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SubtitleDownloadBL {


    private static SubtitleDownloadBL ourInstance = new SubtitleDownloadBL();

    /**
     * These are the XML-RPC method names sent in requests; USER_AGENT is passed as the last login
     * parameter.
     */
    public final String LOGIN_METHOD = "LogIn";
    public final String SEARCH_METHOD = "SearchSubtitles";
    public final String DOWNLOAD_METHOD = "DownloadSubtitles";
    public final String SUB_LANGUAGE_METHOD = "GetSubLanguages";
    public final String USER_AGENT = "PlayerXtreme";
    public static SubtitleDownloadBL getInstance() {
        return ourInstance;
    }

    private SubtitleDownloadBL() {
    }

    public void login(Context context, AsyncHttpResponseHandler responseHandler) {
        // Parameter order is user name, password, language, then user agent.
        Object[] parameters = new String[]{"", "", "en", USER_AGENT};
        NetworkManager.post(context, NetworkConstants.SUBTITLE_BASE_URL, XmlRpcEncoder.getInstance().encode(LOGIN_METHOD, parameters), responseHandler);
    }


    public void searchSubtitles(final Context context, final String text, final HttpResponseInterface responseHandler) {
        if (NetworkConstants.DOWNLOAD_SUBTITLE_TOKEN != null) {
            HashMap<String, String> mapParams = new HashMap<>();
            List<String> subLanguages = Arrays.asList(PreferenceBL.getInstance().getSubtitleLanguageId(context).split(","));
            // Uses the part after the comma of the saved language id, so "English,eng" gives
            // "eng"; an empty code falls back to "eng".
            if(subLanguages != null && subLanguages.get(1) != null && !subLanguages.get(1).isEmpty()) {
                mapParams.put("sublanguageid", subLanguages.get(1));
            } else {
                mapParams.put("sublanguageid", "eng");
            }
            mapParams.put("query", text);

            Object[] parameters = new Object[]{NetworkConstants.DOWNLOAD_SUBTITLE_TOKEN, mapParams};

            NetworkManager.post(context, NetworkConstants.SUBTITLE_BASE_URL, XmlRpcEncoder.getInstance().encode(SEARCH_METHOD, parameters), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    // Each empty self-closing string element is rewritten with text before
                    // parsing, so every string element reaches the parser with content.
                    response = response.replaceAll("<string/>", "<string>abc</string>");
                    XmlParser.getInstance().getSubtitleList(response, responseHandler);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    responseHandler.onFailure("subtitle search failed");
                }
            });
        } else {
            // Logs in first; once a token arrives, doLogin calls back into searchSubtitles, which
            // then takes the branch above.
            doLogin(context, text, responseHandler);
        }
    }

    private void doLogin(final Context context, final String searchText, final HttpResponseInterface responseHandler) {
        login(context, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseXML = new String(responseBody);
                // On an empty body, neither callback of responseHandler is invoked.
                if (responseXML != null && !responseXML.isEmpty()) {
                    NetworkConstants.DOWNLOAD_SUBTITLE_TOKEN = XmlParser.getInstance().getToken(responseXML);
                    if (NetworkConstants.DOWNLOAD_SUBTITLE_TOKEN != null) {
                      searchSubtitles(context, searchText, responseHandler);
                    } else {
                        responseHandler.onFailure("Token is null.");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                responseHandler.onFailure("No internet Connection");
            }
        });
    }

    public void downloadSubtitle(final Context context, final Subtitle subtitle,final MediaFile mediaFile, final HttpResponseInterface responseHandler) {
        if (NetworkConstants.DOWNLOAD_SUBTITLE_TOKEN == null) {
            responseHandler.onFailure("download token is null");
        } else {
            // Requests a single subtitle, sent as an integer array; the id string must parse as an
            // integer.
            Integer [] subtitleIds =  {Integer.valueOf(subtitle.getSubtitleId())};
            Object[] parameters = new Object[]{NetworkConstants.DOWNLOAD_SUBTITLE_TOKEN, subtitleIds};
            NetworkManager.post(context, NetworkConstants.SUBTITLE_BASE_URL, XmlRpcEncoder.getInstance().encode(DOWNLOAD_METHOD, parameters), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    // XmlParser extracts the encoded file contents from the response, and the
                    // decoded bytes are written unchanged.
                    byte [] data = Base64.decode(XmlParser.getInstance().getBase64DecodeFileContents(response, responseHandler), Base64.DEFAULT);
                    String path = FileUtils.getInstance().writeFile(context, localFileName(subtitle), data, ".gz");
                    File checkFile = new File(path);
                    subtitle.setFilePath(path);
                    // If the file exists and the database already has this path, nothing new is
                    // saved. Otherwise the subtitle is linked to the media file when that has an
                    // id, and then saved.
                    if(checkFile.exists() && DBHandler.getInstance().subtitleFileExists(path)) {
                        responseHandler.onSuccess("Subtitle Saved");
                    } else {
                        if(mediaFile != null && mediaFile.getId() != null) {
                            subtitle.setMediaFileId(mediaFile.getId());
                            mediaFile.setSubtitleName(subtitle.getSubtitleName());
                        }
                        subtitle.save();
                        responseHandler.onSuccess("subtitle saved");
                        Log.i("response", response);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.i("response", "response failed");
                    responseHandler.onFailure("response failed");
                }

            });
        }

    }



    /**
     * Keeps only the last path segment of the subtitle name, dropping any directory parts, so
     * "../x/sub.srt" becomes "sub.srt". An empty result, ".", or ".." falls back to the subtitle
     * id, and a null name returns null.
     */
    private static String localFileName(Subtitle subtitle) {
        String name = subtitle.getSubtitleName();
        if (name == null) {
            return null;
        }
        String baseName = new File(name).getName();
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
            baseName = String.valueOf(subtitle.getSubtitleId());
        }
        return baseName;
    }

    public void getSubLanguages(Context context, final HttpResponseInterface responseHandler) {
        // Passing "all" requests every language; the parsed list goes to onSuccess.
        Object[] parameters = new String[]{"all"};
        NetworkManager.post(context, NetworkConstants.SUBTITLE_BASE_URL, XmlRpcEncoder.getInstance().encode(SUB_LANGUAGE_METHOD, parameters), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.w("response", response);
                responseHandler.onSuccess(XmlParser.getInstance().getLanguagesList(response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                responseHandler.onFailure("failed to fetch language list");
            }
        });
    }
}
