/*
 * Fetches one server response on a background thread. The running flag is static and shared by
 * every instance, so start2, called from the constructor, starts a thread only when none is
 * running. run repeats fetch while the flag is set. A successful fetch passes the text to the
 * owner's handleServerReply and clears the flag, and a failure calls showConnectionError and
 * clears it, so each thread makes one request.
 */
package app.obnodor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

  /**
   * Fetches a response from a server using HTTP
   */
  class HttpScoreTask  implements Runnable {
    private String baseUrl="http://api.games.example/u2.aspx?KEY=U&ID=";
    private String userId;
    private lock_gprs owner;
    private HttpConnection connection;
    private InputStream input;
    private String response="";
    private static boolean running = false;

    public HttpScoreTask(lock_gprs o,String str) {
      owner = o;
      userId = str;
      start2();
    }

    private void fetch() throws Exception {
      try {
        // The user ID is appended as given, with no encoding.
        String url = baseUrl + userId;
        connection = (HttpConnection) Connector.open(url);
        connection.setRequestMethod(HttpConnection.GET);
        input = connection.openInputStream();
        int ch;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at end of stream.
        while ((ch = input.read()) != -1)
          bout.write(ch);
        // Bytes are decoded with the platform's default encoding.
        response = new String(bout.toByteArray());
        bout.close();
        deliverResponse();
        System.out.println("msg: " + response);
      } catch (IOException ex) {
        System.out.println(ex.toString());
        throw new Exception(ex.toString());
      } finally {
        try {
          if (input != null)
            input.close();
          if (connection != null)
            connection.close();
        } catch (IOException ex) {
          throw new Exception(ex.toString());
        }
      }
    }

    /**
     * When its ready to pass on a response, it tells its owner
     * and then stops
     */
    private void deliverResponse() {
      owner.handleServerReply(response);
      stop();
    }

    public void start2(){
      if(!running){
        Thread t = new Thread(this);
        // Setting the flag before start stops a second start2 from starting another thread.
        running = true;
        t.start();
      }
    }

    public static void stop() {
      if(running){
        running=false;
      }
    }

    public void run() {
      while (running) {
        try {
          fetch();
        } catch (Exception ex) {
          owner.showConnectionError();
          stop();
        }
      }
    }
  }
