/*
 * Drives the settings tool from end to end. Settings from loadConfiguration get command-line
 * arguments applied, are saved to a temporary file and are read back. The test then checks the
 * values and that every setting is still found by ID. Other cases check the proxy address checks,
 * the exit status when a key lacks a value, and where and why a malformed file is reported.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 * The settings tool's jobs, on the shipped settings, saving into a temporary ConfigPath.
 */
public class JGConfTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Setting names, in the order of the expected value arrays; each must also be an element ID in
     * the saved file.
     */
    private static final String[] NAMES = { "host", "port", "account", "password", "useproxy",
            "safesearch", "licensekey", "browser" };

    // applies the arguments to the settings in document, saves them to path and reads them back
    private Document save( JGConf conf, Document document, String[] args, File path,
            Hashtable table ) throws Exception {
        conf.verifyArguments( args, table );
        conf.updateConfiguration( table, document, path.getPath() );
        Document saved = conf.buildWellFormedDocument( path.toURI().toURL() );
        // Cleared so that every value checked afterwards comes from the reread file.
        table.clear();
        conf.getNode( saved.getDocumentElement(), table );
        // getElementById finds elements only through attributes declared as IDs. A save that
        // dropped the DOCTYPE's declarations would therefore fail here.
        for ( String name : NAMES ) {
            assertNotNull( name, saved.getElementById( name ) );
        }
        return saved;
    }

    @Test
    public void changedSettingsAreSavedAndTheOthersKept() throws Exception {
        JGConf conf = new JGConf();
        Hashtable table = new Hashtable();
        Document document = conf.loadConfiguration( table );
        File path = new File( folder.getRoot(), "config.xml" );

        // The password holds all five escaped characters, so getting it back unchanged shows the
        // save escapes and the reread unescapes. The proxy host:port is split into host and port,
        // and useproxy becomes yes.
        Document saved = save( conf, document, new String[] { "-proxy", "127.0.0.1:3128", "-user",
                "u", "-pwd", "p&<\"'>", "-safe", "no", "-key", "k", "-br", "b" }, path, table );
        String[] values = { "127.0.0.1", "3128", "u", "p&<\"'>", "yes", "no", "k", "b" };
        for ( int i = 0; i < NAMES.length; i++ ) {
            assertEquals( NAMES[i], values[i], table.get( NAMES[i] ) );
        }
        assertTrue( new String( Files.readAllBytes( path.toPath() ), StandardCharsets.UTF_8 )
                .startsWith( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" ) );

        // The second save starts from the reread document and only turns the proxy off. Every
        // other value must stay as the first save left it.
        save( conf, saved, new String[] { "-proxy", "no" }, path, table );
        values[4] = "no";
        for ( int i = 0; i < NAMES.length; i++ ) {
            assertEquals( NAMES[i], values[i], table.get( NAMES[i] ) );
        }
    }

    @Test
    public void malformedProxyAddressesAreRefused() {
        JGConf conf = new JGConf();
        // A host with no port is refused, and so is an address of only three parts. The port check
        // fails when there is no port or the port is not a number.
        assertFalse( conf.checkIPAddress( "127.0.0.1" ) );
        assertFalse( conf.checkIPAddress( "1.2.3:80" ) );
        assertFalse( conf.checkPortNo( "127.0.0.1" ) );
        assertFalse( conf.checkPortNo( "127.0.0.1:abc" ) );
    }

    @Test
    public void aKeyWithNoValueEndsTheToolWithStatusOne() throws Exception {
        // A separate JVM lets the exit status be read. -user is followed by another key instead of
        // a value, and file.encoding lets the printed message be decoded as UTF-8 below.
        Process tool = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" )
                .getPath(), "-Dfile.encoding=UTF-8", "-cp", System.getProperty( "java.class.path" ),
                "JGConf", "-user", "-safe" ).redirectErrorStream( true ).start();
        String printed = new String( tool.getInputStream().readAllBytes(), StandardCharsets.UTF_8 );
        assertEquals( printed, 1, tool.waitFor() );
        assertTrue( printed, printed.contains( "キーの次には値を入力してください" ) );
    }

    @Test
    public void aMalformedFileIsReportedWithWhereAndWhy() throws Exception {
        File file = folder.newFile( "broken.xml" );
        Files.write( file.toPath(), "<config>\n<host>\n</config>\n".getBytes( "UTF-8" ) );
        URL url = file.toURI().toURL();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setErr( new PrintStream( printed, true, "UTF-8" ) );
            new JGConf().buildWellFormedDocument( url );
            fail( "a malformed file was read" );
        }
        catch ( SAXParseException e ) {
            // The expected text follows USAX.getParseMessage's layout after a [Fatal Error]
            // prefix.
            assertTrue( printed.toString( "UTF-8" ), printed.toString( "UTF-8" )
                    .startsWith( "[Fatal Error] " + url.toExternalForm() + ", line 3, column " ) );
        }
        finally {
            // Restored even when an assertion fails, so later tests print to the real stream.
            System.setErr( err );
        }
    }
}
