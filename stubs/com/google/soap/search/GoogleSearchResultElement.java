/*
 * Stand-in for the Google SOAP Search API client and its service, which are no longer to be had.
 * It searches the HTML pages in the folder named by the system property google.pages and uses no
 * network. Only the members that jGoogle calls are here.
 */
package com.google.soap.search;

/**
 * One hit: title and snippet mark the query words with &lt;b&gt;, as the service did.
 */
public class GoogleSearchResultElement {
    private String title;
    private String snippet;
    private String summary;
    private String url;

    GoogleSearchResultElement( String title, String snippet, String summary, String url ) {
        this.title   = title;
        this.snippet = snippet;
        this.summary = summary;
        this.url     = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getSummary() {
        return summary;
    }

    public String getURL() {
        return url;
    }
}
