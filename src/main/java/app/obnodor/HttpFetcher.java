package app.obnodor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** Performs potentially blocking http requests in background and notifies
    the Midlet via a callback.
    <p>
    The foreground methods of this class are thread safe and can be called
    from either the canvas thread or any listener thread.
*/
public class HttpFetcher implements Runnable {

    /** The base http address; each request is appended as ?r=request. */
    private String baseUrl;

    /** true if this class is being shutdown */
    private volatile boolean shuttingDown = false;

    /** this holds the string versions of the requests, ready to be
        appended to the base url. */
    private Vector queue = new Vector();

    /** who to send http reports to */
    GameMidlet listener;

    /** Construct a new fetcher and starts its background worker thread.
        @param baseUrl base URL of the server.
        @param listener place to send report replies.
    */
    public HttpFetcher(String baseUrl, GameMidlet listener) {
        this.baseUrl = baseUrl;
        this.listener = listener;
        Thread t = new Thread(this);
        t.start();
    }

    /** Add a request to the queue. The request is sent in background
        while the main game continues.
        <p>
        <i>This method is thread safe and can be called
           safely from a listener or the canvas thread.</i>

        @param msg the request to send.
    */
    public synchronized void enqueue(String msg) throws IOException {
        queue.addElement(msg);
        this.notify();
    }

    /** This is the background worker thread.
		It waits on a lock which is notified by the enqueue. When notified a
		new report is taken off the queue and sent to the server. Any
		reply is sent to the midlet listener.
    */
    public void run() {
        while (!shuttingDown) {
            String report;
            synchronized (this) {
		// wait for a queued request
                while (queue.size() == 0) {
		    try { this.wait(); } catch (InterruptedException ie) { }

                    // if we wake up because of a shutdown, then quit
                    if (shuttingDown) return;
                }
                report = (String) queue.elementAt(0);
                queue.removeElementAt(0);
            }
            fetch(report);
        }
    }

    /** sends the report to the server and get the reply. The report
    * will not be null.
    */
    private void fetch(String report) {

        HttpConnection c = null;
        InputStream is = null;

        String reply = "";     // string version of the reply

        try {
            // build the http connection. First get the base url
            String url = baseUrl + "?r=" + report;

            c = (HttpConnection)Connector.open(url);

            // open input stream and read the response
            is = c.openInputStream();

            long len = c.getLength();
            StringBuffer sb;

            if (len > 0) {   
                sb = new StringBuffer((int) len);
            } else {
                // data length not known so just try it
                sb = new StringBuffer();
            }

            int ch;
            while ((ch = is.read()) != -1) {
                sb.append((char)ch);
            }
            reply = sb.toString();   
        } catch (IOException ie) {
            // the reply stays empty when the request fails
        } finally {
            // finish with the connection and stream
            if (is != null)
                try { is.close(); } catch (IOException ie) { }
            if (c != null)
                try { c.close(); } catch (IOException ie) { }
        }

        listener.setLoginStatus(reply);
    }

}
