package app.obnodor;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Wraps one named RMS record store. open() must come before every other call except close(), and
 * close() does nothing if the store is already closed.
 */
public class RecordStoreHelper {

    public String storeName = "";

    private RecordStore recordStore = null;

    public RecordStoreHelper(String name) {
        this.storeName = name;
    }

    public void open() throws RecordStoreException {
        this.recordStore = RecordStore.openRecordStore(storeName, true);
    }

    public void close() throws RecordStoreException {
        if (recordStore != null) {
            recordStore.closeRecordStore();
            recordStore = null;
        }
    }

    /**
     * Throws NullPointerException if called before open(), because recordStore is still null then.
     */
    public boolean isEmpty() throws RecordStoreException {
        if(recordStore.getNumRecords()==0)
        return true;
        else
        return false;
    }

  /**
   * add a record to the record store
   * @param szMessage String to be added
   */
  public int addRecord( String szMessage) throws RecordStoreException {
    int nRet = 0;
    if ( (null != szMessage) && (szMessage.length() != 0)) {
      byte [] bMessage = szMessage.getBytes();
      nRet = recordStore.addRecord( bMessage, 0, bMessage.length);
    }
    else {
      // A null or empty message is stored as a zero-length record, which readRecord later returns
      // as "".
      nRet = recordStore.addRecord( null, 0, 0);
    }
    // Returns the recordID of the newly added record.
    return nRet;
  }

  /**
   * read a record from the record store
   * @param nRecID Record ID
   * @return Recorded String
   */
  public String readRecord( int nRecID) throws RecordStoreException {
    String szRet = null;
    byte [] bMessage = null;


    // read record at specified ID
    bMessage = recordStore.getRecord( nRecID);
    // if nothing was stored
    if ( (null == bMessage) || (bMessage.length == 0)) {
      szRet = "";
    }
    else {
      szRet = new String( bMessage);
    }

    return szRet;
  }

  public void writeRecord( int nRecID, String szMessage) throws RecordStoreException {
    byte [] bMessage = szMessage.getBytes();
    recordStore.setRecord( nRecID, bMessage, 0, bMessage.length);
  }

}
