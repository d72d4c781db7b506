/*
 * Looks up movie metadata from a title string. The title is split into words and searched against
 * a movie search endpoint with fewer and fewer leading words, filtered by any four-digit year
 * found in the title. The ID of the newest matching result is used to fetch full details, which
 * are then given poster and backdrop image links from a second service. Lookups run either on the
 * calling thread through execSynchronous, or on a background task that passes its result to an
 * IMDBHandlerInterface callback. The outer class and its inner task share state: the task holds
 * the endpoint prefixes, the year list and the last result, and findInfo writes omdbInfo and
 * responseStatus on it.
 */
package com.obroria.playerxtreme.model.asynctask;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obroria.playerxtreme.NetworkConstants;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.presentation.interfaces.IMDBHandlerInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMDBIDFinder {

    /**
     * Each instance gets one task. An AsyncTask can be executed only once, so execASynchronous
     * works once per IMDBIDFinder, while the synchronous methods only use the task's fields and
     * can be called again.
     */
    private IMDBIDFinderTask task = null;
    /**
     * Milliseconds, applied only as the connect timeout of each request; reading a response uses
     * the connection's default.
     */
    private int TIMEOUT = 60000;

    public IMDBIDFinder() {
        task = new IMDBIDFinderTask();
    }

    public IMDBIDFinder(IMDBHandlerInterface callback) {
        task = new IMDBIDFinderTask(callback);
    }

    /**
     * Runs the whole lookup on the calling thread, so it must not be called on Android's main
     * thread. Returns null for an empty title and an empty OmdbInfo when nothing matches.
     */
    public OmdbInfo execSynchronous(String title) {

        return findInfo(title);
    }

    /**
     * Hands the title to the background task; the result reaches the callback through
     * onPostExecute.
     */
    public void execASynchronous(String title) {
        task.execute(title);
    }

    /**
     * Fetches full details for one ID. Returns null when responseStatus is false, when the service
     * answers with a Response other than True, or on any network or parse error.
     */
    private OmdbInfo getDetailResponse(String imdbid, boolean responseStatus) {
        if (responseStatus) {
            try {
                URL urlForID = new URL(task.IMDBApiDetailLink + imdbid);
                HttpURLConnection urlConnectionForId = (HttpURLConnection) urlForID.openConnection();
                urlConnectionForId.setConnectTimeout(TIMEOUT);

                BufferedReader Idbuffer = new BufferedReader(new InputStreamReader(urlConnectionForId.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = Idbuffer.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }

                Idbuffer.close();

                String IdResponse = stringBuilder.toString();
                JSONObject jobj = new JSONObject(IdResponse);
                if (jobj.getString("Response").equals("True") ) {
                    OmdbInfo objectToReturn = parseInfo(jobj);
                    // The backdrop lookup runs after parsing; if it throws, the parsed info is
                    // still returned.
                    try {
                        getBackDropURL(imdbid, objectToReturn);
                    } catch (IOException | JSONException ex) {
                        ex.printStackTrace();
                    }
                    return objectToReturn;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Keys missing from the response become empty strings through getString, so a sparse response
     * still yields an object with blank fields.
     */
    private OmdbInfo parseInfo(JSONObject jsonObject) throws JSONException {
        String title = getString(jsonObject,"Title");
        String year = getString(jsonObject, "Year");
        String rated = getString(jsonObject, "Rated");
        String releaseDate = getString(jsonObject, "Released");
        String runtime = getString(jsonObject, "Runtime");
        String genre = getString(jsonObject, "Genre");
        String director = getString(jsonObject, "Director");
        String writer = getString(jsonObject, "Writer");
        String actors = getString(jsonObject, "Actors");
        String plot = getString(jsonObject, "Plot");
        String language = getString(jsonObject, "Language");
        String country = getString(jsonObject, "Country");
        String awards = getString(jsonObject, "Awards");
        String posterLink = getString(jsonObject, "Poster");
        String metaScore = getString(jsonObject, "Metascore");
        String imdbRating = getString(jsonObject, "imdbRating");
        String votes = getString(jsonObject, "imdbVotes");
        String id = getString(jsonObject, "imdbID");
        String type = getString(jsonObject, "Type");
        String response = getString(jsonObject,"Response");

        return new OmdbInfo(id, actors, awards, country, director, genre, imdbRating, votes, language, plot, metaScore, posterLink, rated, releaseDate, response, runtime, title, type, writer, year);
    }

    private String getString(JSONObject jsonObject, String key) throws  JSONException{
        return jsonObject.has(key) ? jsonObject.getString(key) : "";
    }

    /**
     * Returns null only for an empty title. Otherwise it returns the details from the first query
     * that matches, or an empty OmdbInfo when no query matches or any step throws, because the
     * catch leaves omdbInfo null.
     */
    private OmdbInfo findInfo(String title) {
        String searchQuery = title;
        if (!searchQuery.isEmpty() && !searchQuery.equals("")) {
            // Cleared before searching so that a result from an earlier call is not returned for
            // this title.
            task.omdbInfo = null;
            String releaseYear = task.getReleaseYear(searchQuery);
            // Splits on spaces, hyphens and underscores. "The_Dark-Knight 2008" gives [The, Dark,
            // Knight, 2008], so the loop queries The+Dark+Knight+2008, then The+Dark+Knight,
            // The+Dark and The, each with &y=2008.
            String arr[] = searchQuery.split(" |\\-|-|_");
            HttpURLConnection urlConnectionForId = null;
            try {

                // Search with fewer and fewer leading words until a match is found
                for (int i = arr.length; i > 0; i--) {
                    String url = task.encodeURl(arr, i);

                    if (!releaseYear.isEmpty()) {
                        url = url.concat("&y=" + releaseYear);
                    }

                    URL urlForID = new URL(task.IMDBApiIdFetcherLink + url);
                    Log.e("url", urlForID.toString());
                    urlConnectionForId = (HttpURLConnection) urlForID.openConnection();
                    urlConnectionForId.setConnectTimeout(TIMEOUT);

                    BufferedReader Idbuffer = new BufferedReader(new InputStreamReader(urlConnectionForId.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while ((line = Idbuffer.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }

                    Idbuffer.close();

                    String IdResponse = stringBuilder.toString();
                    JSONObject jobj = new JSONObject(IdResponse);

                    // Set from each response, so a shorter query without a match reads no results.
                    task.responseStatus = jobj.getString("Response").equals("True");
                    // If every result in a successful search lacks a usable year, the ID comes
                    // back null and the loop moves on to the shorter query.
                    if (task.responseStatus) {
                        String imdbid = getLatestMovieID(jobj);
                        if (imdbid != null) {
                            task.omdbInfo = getDetailResponse(imdbid, task.responseStatus);
                            return task.omdbInfo;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnectionForId != null) {
                    urlConnectionForId.disconnect();
                }
            }
            // No match in this search leaves omdbInfo null, so an empty object is substituted.
            if (task.omdbInfo == null) {
                task.omdbInfo = new OmdbInfo();
            }
            return task.omdbInfo;
        }
        return null;
    }

    // Returns the imdbID of the most recently released search result
    private String getLatestMovieID(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("Search");
        int index = -1;
        int year = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            String rYear = jsonArray.getJSONObject(i).getString("Year");
            // A series year such as 2008–2012 (joined by an en dash) is cut to its start year,
            // 2008. A stray hyphen as in 2019- is removed, and N/A or empty years are skipped. Any
            // other non-numeric text makes parseInt throw, which ends findInfo's whole search.
            if (rYear.contains("\u2013"))
                rYear = rYear.split("\u2013")[0].trim();
            rYear = rYear.trim().replaceAll("-", "");
            if (!rYear.isEmpty() && !rYear.equalsIgnoreCase("n/a")) {
                int rYearInt = Integer.parseInt(rYear);
                // The test is strictly greater, so among results with the same year the one
                // earliest in the array wins. Because year starts at 0, the first positive year is
                // always taken.
                if (rYearInt > year) {
                    year = rYearInt;
                    index = i;
                }
            }
        }
        if (index >= 0) {
            return jsonArray.getJSONObject(index).getString("imdbID");
        } else {
            return null;
        }
    }

    /**
     * Always returns an empty string. Its real output is the poster and backdrop links set on
     * objectToReturn, which keep their parsed values when the response code is not 200.
     */
    private String getBackDropURL(String imdbID,OmdbInfo objectToReturn) throws IOException,JSONException {
        URL url = new URL(NetworkConstants.TMDB_BASE_URL + "/3/movie/" + imdbID + "?api_key=YOUR_TMDB_API_KEY");
        Log.e("url", NetworkConstants.TMDB_BASE_URL + "/3/movie/" + imdbID);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);

        if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {


            BufferedReader Idbuffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            while ((line = Idbuffer.readLine()) != null)
                stringBuilder.append(line).append("\n");

            Idbuffer.close();
            connection.disconnect();
            String IdResponse = stringBuilder.toString();
            JSONObject jobj = new JSONObject(IdResponse);
            // A JSON null reads back as the text null, which is why that case is checked. When a
            // poster path is present, it replaces the poster link taken from the details response.
            if (jobj.has("poster_path") && !jobj.getString("poster_path").isEmpty() && !jobj.getString("poster_path").equalsIgnoreCase("null"))
                objectToReturn.setPosterLink("http://image.tmdb.org/t/p/w300" + jobj.getString("poster_path"));
            if (jobj.has("backdrop_path") && !jobj.getString("backdrop_path").isEmpty() &&!jobj.getString("backdrop_path").equalsIgnoreCase("null"))
                objectToReturn.setBackdrop("http://image.tmdb.org/t/p/w1000" + jobj.getString("backdrop_path"));

            return "";
        }
        else {
            connection.disconnect();
            return "";
        }
    }

    /**
     * Splits only on spaces and hyphens, so underscores stay inside words. It stops at the first
     * query length that matches and fetches details for every result, two requests each through
     * getDetailResponse and getBackDropURL. Results whose details fail are dropped, so the list
     * can be shorter than the search. Returns null for an empty title, for no match at any length,
     * or when an exception is thrown.
     */
    public List<OmdbInfo> findAllPossibleMetaData(String title) {
        String searchQuery = title;
        if (!searchQuery.isEmpty() && !searchQuery.equals("")) {
            String releaseYear = task.getReleaseYear(searchQuery);
            String arr[] = searchQuery.split(" |\\-");
            HttpURLConnection urlConnectionForId = null;
            try {

                for (int i = arr.length; i > 0; i--) {
                    String url = task.encodeURl(arr, i);

                    if (!releaseYear.isEmpty()) {
                        url = url.concat("&y=" + releaseYear);
                    }

                    URL urlForID = new URL(task.IMDBApiIdFetcherLink + url);
                    Log.e("url", urlForID.toString());
                    urlConnectionForId = (HttpURLConnection) urlForID.openConnection();
                    urlConnectionForId.setConnectTimeout(TIMEOUT);

                    BufferedReader Idbuffer = new BufferedReader(new InputStreamReader(urlConnectionForId.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while ((line = Idbuffer.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }

                    Idbuffer.close();

                    String IdResponse = stringBuilder.toString();
                    JSONObject jobj = new JSONObject(IdResponse);
                    OmdbInfo metaObj;
                    List<OmdbInfo> list;

                    if (jobj.getString("Response").equals("True")) {
                        list = new ArrayList<OmdbInfo>();
                        JSONArray result = jobj.getJSONArray("Search");
                        for(int j = 0; j < result.length(); j++) {
                            metaObj = getDetailResponse(result.getJSONObject(j).getString("imdbID"), true);
                            if(metaObj!=null){
                                list.add(metaObj);
                            }
                        }
                        return list;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnectionForId != null) {
                    urlConnectionForId.disconnect();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * An inner, non-static class, so doInBackground calls the enclosing instance's findInfo, which
     * reads and writes the fields below.
     */
    class IMDBIDFinderTask extends AsyncTask<String, Void, OmdbInfo> {
        IMDBHandlerInterface imdbCallback = null;
        private String[] releaseYears = null;
        OmdbInfo omdbInfo = null;
        boolean responseStatus = false;
        String IMDBApiIdFetcherLink = NetworkConstants.OMDB_BASE_URL + "/?s=";
        String IMDBApiDetailLink = NetworkConstants.OMDB_BASE_URL + "/?i=";
        String IMDBid;
        /**
         * Fills exactly 100 entries, from 2020 down to 1921, newest first.
         */
        public IMDBIDFinderTask() {
            releaseYears = new String[100];
            for (int i = 0, year = 2020; year > 1920; year--, i++) {
                releaseYears[i] = year + "";
            }
        }

        public IMDBIDFinderTask(IMDBHandlerInterface callback) {
            this();
            imdbCallback = callback;
        }

        public String[] getReleaseYears() {
            return releaseYears;
        }

        /**
         * Returns the first listed year that appears anywhere in the query, so the newest wins:
         * "Movie 1999 2012" yields 2012. The match is a plain substring test, so a year inside a
         * longer number also counts.
         */
        private String getReleaseYear(String query) {

            for (String s : releaseYears)
                if (query.contains(s))
                    return s;
            return "";
        }

        // Joins the first upperBound tokens, each URL-encoded, with '+'
        private String encodeURl(String[] arr, int upperBound) {
            String url = "";
            // Called with at least 1 from both search loops. For example, ["Star","Wars","IV"]
            // with 2 gives Star+Wars, and Uri.encode keeps characters such as & from breaking the
            // query string.
            if (upperBound == 0)
                return url;
            url = Uri.encode(arr[0]);
            for (int i = 1; i < upperBound; ++i) {
                url = url.concat("+" + Uri.encode(arr[i]));
            }
            return url;
        }

        @Override
        protected OmdbInfo doInBackground(String... strings) {
            return findInfo(strings[0]);
        }

        @Override
        protected void onPostExecute(OmdbInfo result) {
            super.onPostExecute(result);

            // Runs on the main thread after doInBackground. findInfo returns null only for an
            // empty title, so a title with no match reaches onSuccess as an empty OmdbInfo rather
            // than reaching onFailure.
            if (result != null)
                imdbCallback.onSuccess(result);
            else
                imdbCallback.onFailure("No Such Movie Found");
        }

    }
}
