package com.lantatix.datatypes;

import android.util.Log;

import com.lantatix.mobilecharge.services.JalaliCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

//Parses card log transactions

public class TransactionLogParser {
    public int type;//log transaction type
    public int amount;//transaction amount
    public String datetime; //transaction date/time

    /**
     * Each entry must hold at least 9 bytes, since indices 0 to 8 are read; a shorter entry throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<TransactionLogParser> ParseLog(byte[][] Logs) {
        ArrayList <TransactionLogParser> parsedLogs = new ArrayList();
        String TAG = "LogParser";
        TransactionLogParser TLP;
        Log.d(TAG, "parsing "+Logs.length);
        for (int i=0; i < Logs.length; i++){
            Log.d(TAG, "for loop counting "+i);
            TLP = new TransactionLogParser();
            // A Java byte is signed, so the shift sign-extends; a first byte of 0x88 gives -15,
            // not 17.
            TLP.type = Logs[i][0] >> 3;
            // The high nibble of byte 2 goes to bits 16-19, byte 3 fills bits 8-15 and byte 4 the
            // low byte.
            TLP.amount = (Logs[i][2] & 0x000000F0)<<12 | (Logs[i][3] & 0x000000FF)<<8 | (Logs[i][4] & 0x000000FF);
            // Bytes 5 to 8 hold the timestamp, most significant byte first; each byte is masked.
            int timestamp = (Logs[i][5] & 0xFF)<<24 | (Logs[i][6] & 0xFF)<<16 | (Logs[i][7] & 0xFF)<<8 | (Logs[i][8] & 0xFF);
            // timestamp*1000L is long arithmetic, so it does not overflow.
            Date date = new Date(timestamp*1000L);
            JalaliCalendar JC = new JalaliCalendar();
            JalaliCalendar.DateParts p=JC.new DateParts(date);
            SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");
            // A space separates the day from the time, so the result looks like
            // "1399/01/05 12:30:00".
            String strDate = String.valueOf(p.year)+"/"+ (String.format("%02d",p.month)) + "/"+ (String.format("%02d",p.day))+ " " + formatter2.format(date);
            TLP.datetime = strDate;
            Log.d(TAG,"item type("+i+") = "+ TLP.type);
            // Entries of any other type are parsed and then dropped.
            if ((TLP.type == 1) | (TLP.type == 5) | (TLP.type == 2)) //Keep only log types 1, 5 and 2
                parsedLogs.add(TLP);
        }
        return parsedLogs;
    }

    /**
     * Returns null if a put fails, so callers must check for null.
     */
    public JSONObject getJsonObject(){
        JSONObject obj = new JSONObject();
        try{
            obj.put("type",this.type);
            obj.put("amount", this.amount);
            obj.put("datetime", this.datetime);
            Log.d("TransactionLogParser", "type: "+this.type+", amount: "+this.amount+",datetime: "+ this.datetime);
        }catch (Exception e){
            e.printStackTrace();
            obj=null;
        }
        return obj;
    }
}
