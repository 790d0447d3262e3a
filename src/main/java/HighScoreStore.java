import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class HighScoreStore {

  // rms values
  private final int scoreCount = 5;
  private String storeName = "PrisonBreak"; //name of save file

   // constructor
  public HighScoreStore() {
    this.ensureStore();
  }

  /**
   * Only the last entry is bubbled up, so the rest of the array must already be in descending
   * order. The array passed in is sorted in place.
   */
  public final void saveScores(int[] scores) {
    // Bubble the last score up into place
    for(int i = scores.length - 2; i >= 0; i--) {
      if(scores[i + 1] > scores[i]) {
        int tmp = scores[i + 1];
        scores[i + 1] = scores[i];
        scores[i] = tmp;
      }
    }

    RecordStore rs = null;
    try {
      // Record 1 must already exist; ensureStore creates it with five zeros.
      rs = RecordStore.openRecordStore(storeName, false);
      ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
      DataOutputStream doStream = new DataOutputStream(baoStream);
      for(int i = 0; i < scores.length; i++) {
        doStream.writeInt(scores[i]);
      }
      byte[] bytes = baoStream.toByteArray();
      if(bytes != null) {
        rs.setRecord(1, bytes, 0, bytes.length); // overwrite the first record
      }
      // clean up
      if(rs != null) {
          rs.closeRecordStore();
      }
      doStream.close();
      baoStream.close();
    } catch(Exception e) {
      e.printStackTrace();
      GameUtil.closeStore(rs);
    }
  }

  /**
   * Opening without create throws if the store is missing, which the catch swallows, and the code
   * goes on to create it.
   */
  private final void ensureStore() {
    RecordStore rs = null;

    try {
      rs = RecordStore.openRecordStore(storeName, false);
      if(rs != null) {
          rs.closeRecordStore(); // store already exists
          return;
      }
    } catch(Exception e) {}

    try {
       // open the save
      rs = RecordStore.openRecordStore(storeName, true);
      // add empty scores
      ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
      DataOutputStream doStream = new DataOutputStream(baoStream);
      for(int i = 0; i < scoreCount; i++) {
        doStream.writeInt(0);
      }
      byte[] bytes = baoStream.toByteArray();
      // In a new store the first record gets id 1, which is the id that load and save use.
      rs.addRecord(bytes, 0, bytes.length); // becomes the first record
      // clean up
      rs.closeRecordStore();
      doStream.close();
      baoStream.close();
    } catch(Exception e) {
      e.printStackTrace();
      GameUtil.closeStore(rs);
    }
  }

  /**
   * Always returns scoreCount entries. On any read failure the remaining slots stay 0.
   */
  public final int[] loadScores() {
    int[] scores = new int[scoreCount];
    RecordStore rs = null;

    try {
      rs = RecordStore.openRecordStore(this.storeName, false);
       // create the streams, connected to the first record
      byte[] bytes = rs.getRecord(1);
      ByteArrayInputStream baiStream = new ByteArrayInputStream(bytes);
      DataInputStream diStream = new DataInputStream(baiStream);
      for(int i = 0; i < scoreCount; i++) {
        scores[i] = diStream.readInt();
      }
       // clean up
      if(rs != null) {
        rs.closeRecordStore();
      }
      diStream.close();
      baiStream.close();
    } catch(Exception e) {
      e.printStackTrace();
    }
    return scores;
  }
}
