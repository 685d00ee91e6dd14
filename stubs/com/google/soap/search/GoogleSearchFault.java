/*
 * Stand-in for the Google SOAP Search API client and its service, which are no longer to be had.
 * It searches the HTML pages in the folder named by the system property google.pages and uses no
 * network. Only the members that jGoogle calls are here.
 */
package com.google.soap.search;

public class GoogleSearchFault extends Exception {
    public GoogleSearchFault( String message ) {
        super( message );
    }
}
