/*
 * Stand-in for the Google SOAP Search API client and its service, which are no longer to be had.
 * It searches the HTML pages in the folder named by the system property google.pages and uses no
 * network. Only the members that jGoogle calls are here.
 */
package com.google.soap.search;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches the *.html pages of the folder google.pages (default stubs/pages), in name order.
 */
public class GoogleSearch {
    private static final int BATCH = 10;

    private String  key;
    private String  queryString;
    private String  languageRestricts;
    private int     startResult;
    private boolean safeSearch;
    private String  proxyHost;
    private int     proxyPort;
    private String  proxyUserName;
    private String  proxyPassword;

    public void setKey( String key ) {
        this.key = key;
    }

    public void setQueryString( String queryString ) {
        this.queryString = queryString;
    }

    /**
     * A restriction such as "lang_en"; empty for none.
     */
    public void setLanguageRestricts( String languageRestricts ) {
        this.languageRestricts = languageRestricts;
    }

    /**
     * The zero-based offset of the first result wanted.
     */
    public void setStartResult( int startResult ) {
        this.startResult = startResult;
    }

    public void setSafeSearch( boolean safeSearch ) {
        this.safeSearch = safeSearch;
    }

    public void setProxyHost( String proxyHost ) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort( int proxyPort ) {
        this.proxyPort = proxyPort;
    }

    public void setProxyUserName( String proxyUserName ) {
        this.proxyUserName = proxyUserName;
    }

    public void setProxyPassword( String proxyPassword ) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * Up to ten pages from the offset whose title or text hold every query word, in any case.
     */
    public GoogleSearchResult doSearch() throws GoogleSearchFault {
        if ( queryString == null || queryString.trim().length() == 0 ) {
            throw new GoogleSearchFault( "empty query" );
        }
        if ( startResult < 0 ) {
            throw new GoogleSearchFault( "negative start result " + startResult );
        }
        String[] words = queryString.trim().toLowerCase().split( "\\s+" );
        Pattern marked = Pattern.compile( alternation( words ),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );

        List<GoogleSearchResultElement> hits = new ArrayList<GoogleSearchResultElement>();
        for ( Page page : pages() ) {
            if ( !page.holdsAll( words )
                    || ( languageRestricts != null && languageRestricts.length() != 0
                         && !languageRestricts.equals( "lang_" + page.language ) )
                    || ( safeSearch && page.adult ) ) {
                continue;
            }
            String snippet = marked.matcher( page.stretch( words ) ).replaceAll( "<b>$0</b>" );
            hits.add( new GoogleSearchResultElement(
                    marked.matcher( page.title ).replaceAll( "<b>$0</b>" ),
                    snippet, page.summary, page.url ) );
        }

        int end = Math.min( hits.size(), startResult + BATCH );
        List<GoogleSearchResultElement> batch = startResult < end
                ? hits.subList( startResult, end ) : new ArrayList<GoogleSearchResultElement>();
        return new GoogleSearchResult( startResult + 1, startResult + batch.size(), hits.size(),
                batch.toArray( new GoogleSearchResultElement[0] ) );
    }

    /**
     * The stored bytes of the page with that URL, or none. The console lowercases the first word
     * of a line, so the URL is compared in any case.
     */
    public byte[] doGetCachedPage( String url ) throws GoogleSearchFault {
        for ( Page page : pages() ) {
            if ( page.url.equalsIgnoreCase( url ) ) {
                return page.bytes;
            }
        }
        return new byte[0];
    }

    /**
     * Each word that no page holds becomes the nearest page word within two edits (ties go to the
     * first in alphabetical order); null when no word changed.
     */
    public String doSpellingSuggestion( String phrase ) throws GoogleSearchFault {
        TreeSet<String> dictionary = new TreeSet<String>();
        for ( Page page : pages() ) {
            for ( String word : ( page.title + " " + page.text ).toLowerCase().split( "[^\\p{L}\\p{N}]+" ) ) {
                if ( word.length() != 0 ) {
                    dictionary.add( word );
                }
            }
        }

        boolean changed = false;
        StringBuffer suggestion = new StringBuffer();
        for ( String word : phrase.trim().split( "\\s+" ) ) {
            String nearest = dictionary.contains( word.toLowerCase() )
                    ? null : nearest( word.toLowerCase(), dictionary );
            changed |= nearest != null;
            suggestion.append( suggestion.length() == 0 ? "" : " " )
                      .append( nearest != null ? nearest : word );
        }
        return changed ? suggestion.toString() : null;
    }

    // the first word of the dictionary at the fewest edits from word, if two or fewer
    private static String nearest( String word, TreeSet<String> dictionary ) {
        String best = null;
        int bestDistance = 3;
        for ( String candidate : dictionary ) {
            int distance = distance( word, candidate );
            if ( distance < bestDistance ) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    // Levenshtein distance: insertions, deletions and substitutions
    private static int distance( String a, String b ) {
        int[] row = new int[b.length() + 1];
        for ( int j = 0; j <= b.length(); j++ ) {
            row[j] = j;
        }
        for ( int i = 1; i <= a.length(); i++ ) {
            int diagonal = row[0];
            row[0] = i;
            for ( int j = 1; j <= b.length(); j++ ) {
                int above = row[j];
                row[j] = Math.min( Math.min( row[j] + 1, row[j - 1] + 1 ),
                        diagonal + ( a.charAt( i - 1 ) == b.charAt( j - 1 ) ? 0 : 1 ) );
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    private static String alternation( String[] words ) {
        StringBuffer regex = new StringBuffer();
        for ( String word : words ) {
            regex.append( regex.length() == 0 ? "" : "|" ).append( Pattern.quote( word ) );
        }
        return regex.toString();
    }

    private static List<Page> pages() throws GoogleSearchFault {
        File folder = new File( System.getProperty( "google.pages", "stubs/pages" ) );
        File[] files = folder.listFiles( ( dir, name ) -> name.endsWith( ".html" ) );
        if ( files == null ) {
            throw new GoogleSearchFault( "no pages folder " + folder.getAbsolutePath() );
        }
        Arrays.sort( files );
        List<Page> pages = new ArrayList<Page>();
        try {
            for ( File file : files ) {
                pages.add( new Page( file ) );
            }
        }
        catch ( IOException e ) {
            throw new GoogleSearchFault( e.toString() );
        }
        return pages;
    }

    /**
     * One stored page, decoded in the charset it declares (else UTF-8).
     */
    private static class Page {
        String  url;
        byte[]  bytes;
        String  language;
        String  title;
        String  summary;
        String  text;
        boolean adult;

        Page( File file ) throws IOException {
            url   = file.toURI().toString();
            bytes = Files.readAllBytes( file.toPath() );
            String charset = find( "charset=[\"']?([\\w.:-]+)",
                    new String( bytes, StandardCharsets.ISO_8859_1 ) );
            String html = new String( bytes,
                    charset.length() == 0 ? StandardCharsets.UTF_8 : Charset.forName( charset ) );
            language = find( "<html[^>]*\\slang=[\"']?([\\w-]+)", html );
            title    = find( "<title>(.*?)</title>", html );
            summary  = find( "<meta\\s+name=\"description\"\\s+content=\"(.*?)\"", html );
            adult    = html.matches( "(?is).*<meta\\s+name=\"rating\"\\s+content=\"adult\".*" );
            text     = html.replaceAll( "(?is)<head.*</head>|<[^>]*>", " " )
                           .replaceAll( "\\s+", " " ).trim();
        }

        boolean holdsAll( String[] words ) {
            String haystack = ( title + " " + text ).toLowerCase();
            for ( String word : words ) {
                if ( !haystack.contains( word ) ) {
                    return false;
                }
            }
            return true;
        }

        // the text around the first place where a query word stands
        String stretch( String[] words ) {
            String lower = text.toLowerCase();
            int first = text.length();
            for ( String word : words ) {
                int at = lower.indexOf( word );
                if ( at >= 0 && at < first ) {
                    first = at;
                }
            }
            if ( first == text.length() ) {
                first = 0;
            }
            int from = Math.max( 0, first - 40 );
            int to   = Math.min( text.length(), first + 120 );
            return ( from > 0 ? "..." : "" ) + text.substring( from, to )
                    + ( to < text.length() ? "..." : "" );
        }

        private static String find( String regex, String html ) {
            Matcher m = Pattern.compile( regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL ).matcher( html );
            return m.find() ? m.group( 1 ).trim() : "";
        }
    }
}
