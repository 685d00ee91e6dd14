/*
 * Stand-in for the Google SOAP Search API client and its service, which are no longer to be had.
 * It searches the HTML pages in the folder named by the system property google.pages and uses no
 * network. Only the members that jGoogle calls are here.
 */
package com.google.soap.search;

/**
 * One batch of hits. Indexes are 1-based; the setters are there because QueryBean calls them.
 */
public class GoogleSearchResult {
    private int startIndex;
    private int endIndex;
    private int estimatedTotalResultsCount;
    private GoogleSearchResultElement[] resultElements;

    GoogleSearchResult( int startIndex, int endIndex, int estimatedTotalResultsCount,
            GoogleSearchResultElement[] resultElements ) {
        this.startIndex                 = startIndex;
        this.endIndex                   = endIndex;
        this.estimatedTotalResultsCount = estimatedTotalResultsCount;
        this.resultElements             = resultElements;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex( int startIndex ) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex( int endIndex ) {
        this.endIndex = endIndex;
    }

    public int getEstimatedTotalResultsCount() {
        return estimatedTotalResultsCount;
    }

    public void setEstimatedTotalResultsCount( int estimatedTotalResultsCount ) {
        this.estimatedTotalResultsCount = estimatedTotalResultsCount;
    }

    public GoogleSearchResultElement[] getResultElements() {
        return resultElements;
    }
}
