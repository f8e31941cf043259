package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the skin-system, Mojang and update web servers, which are out of reach here: it
 * answers a GET with the file under its folder at the request's path (the query is ignored), and
 * with 204 No Content where there is no file.
 * Run as {@code java -cp bungeecord-standin.jar stubs.WebServer PORT FOLDER}.
 */
public final class WebServer
{
    public static HttpServer start(int port, final File folder) throws IOException
    {
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
        server.createContext( "/", exchange ->
        {
            File file = new File( folder, exchange.getRequestURI().getPath() );
            if ( file.isFile() )
            {
                byte[] body = Files.readAllBytes( file.toPath() );
                exchange.sendResponseHeaders( 200, body.length );
                try ( OutputStream out = exchange.getResponseBody() )
                {
                    out.write( body );
                }
            } else
            {
                exchange.sendResponseHeaders( 204, -1 );
            }
            exchange.close();
        } );
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        start( Integer.parseInt( args[0] ), new File( args[1] ) );
    }
}
