/*
 * Describes one file part for a multipart upload: a field name, a file name, a MIME type that
 * defaults to application/octet-stream, and a byte source that is either an InputStream set with
 * setInput or a File. getFileBytes turns whichever source is set into one in-memory byte array.
 */
package com.lansanix.common.get;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileEntity {

    private InputStream mInput;
    public String mName;
    public String mFileName;
    private File mFile;
    public String mMime="application/octet-stream";

    public void setmFile(File mFile) {
        this.mFile = mFile;
    }

    public void setInput(InputStream mInput) {
        this.mInput = mInput;
    }

    public FileEntity() {
    }
    public FileEntity(String mName, String mFileName, File mFile, String mMime) {
        this.mName = mName;
        this.mFileName = mFileName;
        this.mFile = mFile;
        this.mMime = mMime;
    }

    /**
     * Copies the source into a ByteArrayOutputStream in 1024-byte chunks until read returns -1,
     * then returns the collected array. A stream set through setInput takes priority over mFile
     * when both are present. Any IOException, such as a missing file, is printed and the method
     * returns null.
     */
    public byte[] getFileBytes() {
        InputStream is = null;
        ByteArrayOutputStream byteStream = null;
        byte[] buffer = new byte[1024];
        try {
            is = mInput != null ? mInput : new FileInputStream(mFile);
            byteStream = new ByteArrayOutputStream();
            int count = 0;
            while((count = is.read(buffer))!=-1){
                byteStream.write(buffer,0,count);
            }
            byte[] bytes = byteStream.toByteArray();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(is!=null){
                try {
                    // The stream is closed even when it came from setInput, so a caller-supplied
                    // stream cannot be read again after this call.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(byteStream!=null){
                try {
                    byteStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


}
