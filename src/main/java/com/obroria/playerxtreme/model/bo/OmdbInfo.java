/*
 * Stores movie metadata as strings in a Sugar ORM record, and its getters turn missing values into
 * display text. A value counts as missing when it is null or "n/a" in any case. People fields then
 * read "Unknown"; the rating, votes, language, metascore, rated and release fields read "--";
 * plot, country and backdrop read as an empty string. The getters for ID, awards, genre, runtime,
 * response, title, type and year return the raw value, null included.
 */
package com.obroria.playerxtreme.model.bo;

import com.orm.SugarRecord;

import java.io.Serializable;

public class OmdbInfo extends SugarRecord implements Serializable {

    /**
     * Package-private fields with no initial values, so each is null until a constructor or setter
     * fills it.
     */
    String actors;
    String awards;
    String country;
    String director;
    String genre;
    String imdbId;
    String imdbRating;
    String imdbVotes;
    String language;
    String metaScore;
    String plot;
    String posterLink;
    String rated;
    String released;
    String runtime;
    String response;
    String title;
    String type;
    String writer;
    String year;

    String backdrop;

    /**
     * Arguments are assigned by name, but their order differs from the field order: plot comes
     * before metaScore and response before runtime, so positional callers must follow this
     * parameter list.
     */
    public OmdbInfo(String imdbId, String actors, String awards, String country,
                    String director, String genre,
                    String imdbRating, String imdbVotes,
                    String language, String plot,
                    String metaScore, String posterLink,
                    String rated, String released,
                    String response, String runtime,
                    String title, String type,
                    String writer, String year) {
        this.imdbId = imdbId;
        this.actors = actors;
        this.awards = awards;
        this.country = country;
        this.director = director;
        this.genre = genre;
        this.imdbRating = imdbRating;
        this.imdbVotes = imdbVotes;
        this.language = language;
        this.plot = plot;
        this.metaScore = metaScore;
        this.posterLink = posterLink;
        this.rated = rated;
        this.released = released;
        this.response = response;
        this.runtime = runtime;
        this.title = title;
        this.type = type;
        this.writer = writer;
        this.year = year;
    }

    /**
     * Sets only the ID; every other field stays null and reads as its placeholder or as null.
     */
    public OmdbInfo(String imdbId) {
        this.imdbId = imdbId;
    }

    /**
     * Leaves every field null.
     */
    public OmdbInfo() {
    }

    public String getActors() {

        // An empty string does not count as missing here and is returned as is, unlike in
        // getCountry, getReleased and the link getters.
        if (actors == null || actors.equalsIgnoreCase("n/a")) {
            return "Unknown";
        }
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public String getCountry() {
        if (country == null || country.isEmpty() || country.equalsIgnoreCase("n/a")) {
            return "";
        }

        // Wrapped with a leading space and parentheses so it can be appended to a title: a country
        // of "France" gives " (France)".
        return " (" + country + ")";

    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDirector() {
        if (director == null || director.equalsIgnoreCase("n/a")) {
            return "Unknown";
        }
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getImdbId() {
        return imdbId;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }

    public String getImdbRating() {

        // Placeholder "--", the same one used for votes, language, metascore, rated and release
        // date.
        if (imdbRating == null || imdbRating.equalsIgnoreCase("n/a")) {
            return "--";
        }

        return imdbRating;
    }

    public void setImdbRating(String imdbRating) {
        this.imdbRating = imdbRating;
    }

    public String getImdbVotes() {

        if (imdbVotes == null || imdbVotes.equalsIgnoreCase("n/a")) {
            return "--";
        }

        return imdbVotes;
    }

    public void setImdbVotes(String imdbVotes) {
        this.imdbVotes = imdbVotes;
    }

    public String getLanguage() {

        if (language == null || language.equalsIgnoreCase("n/a")) {
            return "--";
        }

        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMetaScore() {

        if (metaScore == null || metaScore.equalsIgnoreCase("n/a")) {
            return "--";
        }

        return metaScore;
    }

    public void setMetaScore(String metaScore) {
        this.metaScore = metaScore;
    }

    public String getPlot() {
        if (plot == null || plot.equalsIgnoreCase("n/a")) {
            return "";
        }
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getPosterLink() {
        // Falls back to the backdrop, and through getBackdrop to an empty string when that is
        // missing too.
        if (posterLink == null || posterLink.isEmpty() || posterLink.equalsIgnoreCase("n/a")) {
            return getBackdrop();
        }
        return posterLink;
    }

    public void setPosterLink(String posterLink) {
        this.posterLink = posterLink;
    }

    public String getRated() {

        // Also maps "unrated", in any case, to "--".
        if (rated == null || rated.equalsIgnoreCase("n/a") || rated.equalsIgnoreCase("unrated")) {
            return "--";
        }

        return rated;
    }

    public void setRated(String rated) {
        this.rated = rated;
    }

    public String getReleased() {
        // Unlike most getters here, an empty string also counts as missing.
        if (released == null || released.isEmpty() || released.equalsIgnoreCase("n/a")) {
            return "--";

        }
        return released;
    }

    public void setReleased(String released) {
        this.released = released;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWriter() {

        // Same "Unknown" fallback as for actors and director.
        if (writer == null || writer.equalsIgnoreCase("n/a")) {
            return "Unknown";
        }

        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getBackdrop() {

        // End of the poster fallback chain: a missing value reads as an empty string, never as
        // null.
        if (backdrop == null || backdrop.isEmpty() || backdrop.equalsIgnoreCase("n/a")) {
            return "";
        }
        return backdrop;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }
}
