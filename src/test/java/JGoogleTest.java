/*
 * Runs the console inside the test's own JVM. It swaps System.in, System.out and user.language,
 * types a script of commands and collects what is printed. Searches are answered from the HTML
 * pages in the folder named by google.pages. The tests check result positions, language and
 * safe-search filtering, cached page display and saving, spelling suggestions, and the status and
 * help output.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.google.soap.search.GoogleSearch;
import com.google.soap.search.GoogleSearchFault;
import com.google.soap.search.GoogleSearchResult;

/**
 * The console's jobs, run as its main joins it, on the shipped settings and the stand-in's pages.
 */
public class JGoogleTest {

    // types the input at the console under the given UI language and returns what it printed
    private static String run( String language, String input ) throws Exception {
        return run( language, input, null );
    }

    // as above, with the console's search client replaced when one is given
    private static String run( String language, String input, GoogleSearch search )
            throws Exception {
        // The originals are kept and restored in finally, so one test's streams and language don't
        // leak into the next.
        InputStream in = System.in;
        PrintStream out = System.out;
        String userLanguage = System.getProperty( "user.language" );
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn( new ByteArrayInputStream( input.getBytes( StandardCharsets.UTF_8 ) ) );
            System.setOut( new PrintStream( printed, true, "UTF-8" ) );
            System.setProperty( "user.language", language );
            JGoogle console = new JGoogle();
            if ( search != null ) {
                // The console holds its QueryBean in a private field named bean. Reflection swaps
                // that bean's search client before init runs.
                Field bean = JGoogle.class.getDeclaredField( "bean" );
                bean.setAccessible( true );
                ( (QueryBean) bean.get( console ) ).setSearch( search );
            }
            console.init();
            console.readCommand();
        }
        finally {
            System.setIn( in );
            System.setOut( out );
            System.setProperty( "user.language", userLanguage );
        }
        return printed.toString( "UTF-8" );
    }

    private static String page( String name ) {
        // The page's file URI, the same form the search uses for result URLs.
        return new File( System.getProperty( "google.pages" ), name ).toURI().toString();
    }

    // the shown result numbers, in order
    private static List<String> positions( String printed, int hits ) {
        List<String> positions = new ArrayList<String>();
        // Group 1 is the shown result number; for example, "Result 11 / about 12 hits" yields 11.
        Matcher m = Pattern.compile( "Result (\\d+) / about " + hits + " hits" ).matcher( printed );
        while ( m.find() ) {
            positions.add( m.group( 1 ) );
        }
        return positions;
    }

    @Test
    public void searchShowsResultsAndPagesThroughBatches() throws Exception {
        // Ten n's step from result 1 to 11, crossing into the second batch of ten at 11. p then
        // steps back to 10 in the first batch.
        String printed = run( "en", "java\n" + "n\n".repeat( 10 ) + "p\nq\n" );

        assertTrue( printed, printed.contains( "Title: Java basics\n" ) );
        assertEquals( List.of( "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "10" ),
                positions( printed, 12 ) );
    }

    @Test
    public void nextKeepsTheLastResultWhenTheEstimateIsTooHigh() throws Exception {
        // Reports 30 hits while only 12 pages match, so the console cannot use the estimate to
        // tell where results end.
        GoogleSearch overestimating = new GoogleSearch() {
            public GoogleSearchResult doSearch() throws GoogleSearchFault {
                GoogleSearchResult result = super.doSearch();
                result.setEstimatedTotalResultsCount( 30 );
                return result;
            }
        };
        // Eleven of the twelve n's reach result 12. The twelfth asks for a result past the last
        // real hit and prints no result line. p then shows 11, so the position stayed at 12.
        String printed = run( "en", "java\n" + "n\n".repeat( 12 ) + "p\nq\n", overestimating );

        assertEquals( List.of( "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "11" ),
                positions( printed, 30 ) );
    }

    @Test
    public void languageFilterFollowsTheUiLanguage() throws Exception {
        // The first search under each UI language counts only that language's pages: 12 English or
        // 2 Japanese. After - with the language code, all 14 matching pages count.
        String english = run( "en", "java\nq\n- en\njava\nq\n" );
        assertTrue( english, english.contains( "Result 1 / about 12 hits" ) );
        assertTrue( english, english.contains( "Result 1 / about 14 hits" ) );

        String japanese = run( "ja", "java\nq\n- ja\njava\nq\n" );
        assertTrue( japanese, japanese.contains( "タイトル: Java 入門" ) );
        assertTrue( japanese, japanese.contains( "現在 1 / 約2件" ) );
        assertTrue( japanese, japanese.contains( "現在 1 / 約14件" ) );
    }

    @Test
    public void safeSearchLeavesOutAdultPages() throws Exception {
        // Nothing is expected because safe search leaves out every page the search marks as adult.
        assertTrue( run( "en", "poker\n" ).contains( "Nothing was found." ) );
    }

    @Test
    public void cacheShowsTheTextInTheDeclaredCharsetAndSavesThePage() throws Exception {
        // + c switches to cache mode, so the next line is taken as a URL. The page must be decoded
        // in the charset it declares and shown without tags, with line breaks at flow-breaking
        // tags.
        String printed = run( "en", "+ c\n" + page( "ja-sjis.html" ) + "\n" );
        assertTrue( printed, printed.contains( "Java 入門\nJava はオブジェクト指向のプログラミング言語です。\n" ) );
        assertFalse( printed, printed.contains( "<p>" ) );

        String url = page( "ja-utf8.html" );
        // Built as the console names saved pages: the lowercased URL with . / & % ? replaced by
        // underscores, plus .html, in the working folder. It is lowercased because the console
        // lowercases the first word of a line.
        File saved = new File( url.toLowerCase().replaceAll( "[./&%?]", "_" ) + ".html" );
        try {
            printed = run( "en", "+ c w\n" + url + "\n" );
            assertTrue( printed, printed.contains( "Java で使う便利な道具を紹介します。" ) );
            // The saved file must match the page byte for byte, not its decoded text.
            assertArrayEquals( Files.readAllBytes( new File( new java.net.URI( url ) ).toPath() ),
                    Files.readAllBytes( saved.toPath() ) );
        }
        finally {
            // Deleted even on failure, because it is written outside any temporary folder.
            saved.delete();
        }
    }

    @Test
    public void spellSuggestsOnlyForUnknownWords() throws Exception {
        // threds is within two edits of a page word, while java is a known word, so only the first
        // gets a suggestion.
        String printed = run( "en", "+ s\nthreds\njava\n" );
        assertTrue( printed, printed.contains( "Suggestion: threads\n" ) );
        assertTrue( printed, printed.contains( "Suggestion: no suggestion.\n" ) );
    }

    @Test
    public void switchesStatusAndHelp() throws Exception {
        // + s w turns on spell mode and saving, and - s returns to query mode. show prints the
        // status, help prints the bundle's help text, and the output must end with these and a
        // fresh prompt.
        String printed = run( "en", "+ s w\n- s\nshow\nhelp\n" );
        assertTrue( printed, printed.contains( "Mode: spell\n" ) );
        assertTrue( printed, printed.contains( "Save cached pages: on\n" ) );
        assertTrue( printed, printed.endsWith( "Mode: query\nLanguage filter: English pages only\n"
                + "Safe search: on\nSave cached pages: on\n[jGoogle] "
                + ResourceBundle.getBundle( "jgoogle", Locale.ENGLISH ).getString( "help" )
                + "\n[jGoogle] " ) );
    }
}
