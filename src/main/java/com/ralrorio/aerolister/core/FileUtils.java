/*
 * Checks files and directories for existence and read or write permission, and zips a directory
 * tree. checkDirectory and checkFile test one path and return an OperationResult whose code is one
 * of the constants below, or -1 on success. checkFiles and checkFilesInTree list the plain files
 * whose names contain a filter text, optionally walk subdirectories, and sort every entry into the
 * accepted or rejected list of one FileCheckResult. zipDirectory reuses that walk to choose what
 * goes into the archive. The closeQuietly overloads close a stream, reader or writer, ignoring
 * null and printing any IOException.
 */
package com.ralrorio.aerolister.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	/**
	 * Codes that the check methods place in OperationResult; their success paths return code -1.
	 */
	public static final int NONE = 0;
	public static final int SUCCESS = 1;	
	public static final int NOT_FOUND = 2;	
	public static final int NOT_DIRECTORY = 3;
	public static final int NOT_READABLE = 4;
	public static final int NOT_WRITABLE = 5;
	public static final int IS_DIRECTORY = 6;
	
        
        /**
         * Runs in the caller's thread, since BackgroundTask calls execute from its constructor.
         * Any failure is reported through BackgroundTask.reportError rather than thrown, and
         * nothing is returned.
         */
        public static void zipDirectory(final String sourceDirectory, final String fileFilter, final String targetDir, final String zipName, final boolean checkRecursive){
            new BackgroundTask(){

                @Override
                protected void execute() throws Throwable {
                    // Only the read check is applied. Accepted files, plus readable subdirectories
                    // when checkRecursive is set, become entries; rejected ones are left out.
                    FileCheckResult fcr = checkFilesInTree(sourceDirectory, false, fileFilter, checkRecursive);
                    ArrayList files = fcr.getAccepted();
                    File f = null;
            
                    
                    // The archive goes to targetDir/zipName.zip and replaces a file of that name.
                    FileOutputStream dest = new FileOutputStream(targetDir+File.separator + zipName + ".zip");
                    ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(dest));
                    try {
                        zipout.setMethod(ZipOutputStream.DEFLATED);
                    
                        byte[] buff = new byte[2048];
                    
                        for (int i=0; i < files.size(); i++){
                            f = (File) files.get(i);
                        
                            //--- entry name is the path relative to the source directory
                            String zipEntryName = f.getPath().substring(sourceDirectory.length(), f.getPath().length());
                        
                            if (f.isDirectory()){
                                zipEntryName += File.separator; //--- directory entries end with a separator
                            }
                        
                            // Directory entries get no data; only regular files are copied, 2048
                            // bytes at a time through the shared buffer.
                            ZipEntry zipEntry = new ZipEntry(zipEntryName);
                            zipout.putNextEntry(zipEntry);
                            if (f.isFile()){
                                FileInputStream fin = new FileInputStream(f);
                                BufferedInputStream in = new BufferedInputStream(fin, 2048);
                                try {
                                    int len;
                                    while ((len = in.read(buff, 0, 2048)) != -1){
                                        zipout.write(buff, 0, len);
                                    }
                                } finally {
                                    in.close();
                                }
                            }
                        }
                    } finally {
                        zipout.close();
                    }
                }

                @Override
                protected void onError(Throwable t) {
                    t.printStackTrace();
                    
                    BackgroundTask.reportError(t, "zip error:", null);
                }
            };
        }
	
	/**
	 * Tests run in the order exists, is directory, readable, then writable only when asked, and
	 * the first failure is returned. A missing path therefore always yields NOT_FOUND.
	 */
	public static OperationResult checkDirectory(String dirName, boolean checkWritable){
		File dir = new File(dirName);
		if (!dir.exists()){
			return new OperationResult(false, NOT_FOUND, 
					"FileUtils: checkDir: A kovetkezo konyvtar " + dirName + " nem letezik.");			
		}
		else if (!dir.isDirectory()){
			return new OperationResult(false, NOT_DIRECTORY,
					"FileUtils: checkDir: A kovetkezo konyvtar nem letezik, ellenben van egy ilyen nevu file.");
		}
		else if (!dir.canRead()){
			return new OperationResult(false, NOT_READABLE, 
					"FileUtils: checkDir: A kovetkezo konyvtar letezik, de nem olvashato.");
		}
		else{
			if (checkWritable){
				if (!dir.canWrite()){
					return new OperationResult(false, NOT_WRITABLE, 
							"FileUtils: checkDir: A kovetkezo konyvtar letezik, de nem irhato.");
				}
			}							
		}
		
		return new OperationResult(true, -1, "");
	}
	
	/**
	 * Same order as checkDirectory, except that a directory at the path fails with IS_DIRECTORY.
	 */
	public static OperationResult checkFile(String fileName, boolean checkWritable){
		File file = new File(fileName);
		if (!file.exists()){
			return new OperationResult(false, NOT_FOUND, 
					"FileUtils: checkFile: A kovetkezo file " + fileName + " nem letezik.");			
		}
		else if (file.isDirectory()){
			return new OperationResult(false, IS_DIRECTORY,
					"FileUtils: checkDir: A kovetkezo file nem letezik, ellenben van egy ilyen nevu file.");
		}
		else if (!file.canRead()){
			return new OperationResult(false, NOT_READABLE, 
					"FileUtils: checkFile: A kovetkezo file letezik, de nem olvashato.");
		}
		else{
			if (checkWritable){
				if (!file.canWrite()){
					return new OperationResult(false, NOT_WRITABLE, 
							"FileUtils: checkFile: A kovetkezo file letezik, de nem irhato.");
				}
			}					
		}
		
		return new OperationResult(true, -1, "");
	}	
	
	public static FileCheckResult checkFiles(String dirName, boolean checkWritable, String fileNameFilter){
		return checkFilesInTree(dirName, checkWritable, fileNameFilter, false);
	}
	
	/**
	 * The result starts with success false, and collectCheckResults sets it along the way. An
	 * empty directory with no rejections therefore ends as success true.
	 */
	public static FileCheckResult checkFilesInTree(String fromDirName, boolean checkWritable, String fileNameFilter, boolean checkRecursive){
		FileCheckResult fcr = new FileCheckResult();
		
		collectCheckResults(fromDirName, checkWritable, fileNameFilter, checkRecursive, fcr);
		
		return fcr;
	}
	
	/**
	 * Exactly one of the two loops below runs, chosen by checkWritable, and both share one
	 * iterator. Files that pass the permission test go to accepted; the others go to rejected.
	 */
	private static void collectCheckResults(String fromDirName, boolean checkWritable, String fileNameFilter, boolean checkRecursive, FileCheckResult output){
		File file = null;
		
		ArrayList al = listFilesMatching(fromDirName, fileNameFilter);
		Iterator it = al.iterator();		
		
		boolean condition = true; 
		
		if (!checkWritable){ // le kell ellenorizni mindegyiket
			while(it.hasNext()){
				file = (File)it.next();
				if (!file.canRead()){
					condition = false;
					output.addRejected(file);
				}
				else{
					
					output.addAccepted(file);
				}
						
			}
			// A rejection in this directory sets success false and replaces the message. The
			// message names no files; the rejected list holds them.
			if (!condition){
				output.setSuccess(false);
				output.setMessage("A kovetkezo file-ok nem olvashatok: ");
			}
			else if (output.getRejected().isEmpty()){
				// A directory visited earlier may have failed already.
				output.setSuccess(true);
			}
		}
		
		if (checkWritable){
			while(it.hasNext()){
				file = (File)it.next();
				if (!file.canWrite()){
					condition = false;
					output.addRejected(file);
				}
				else{
					output.addAccepted(file);
					
				}						
			}
			if (!condition){
				output.setSuccess(false);
				output.setMessage("A kovetkezo file-ok nem irhatok: ");
			}
			else if (output.getRejected().isEmpty()){
				output.setSuccess(true);
			}
			
		}

		// Subdirectories are sorted by the same permission but never touch success or message
		// themselves. Each readable one is descended into with the same filter and the same
		// output.
		if (checkRecursive){
			ArrayList directories = listSubdirectories(fromDirName);	
			Iterator dIt = directories.iterator();
			File directory;
			while (dIt.hasNext()){
				directory = (File)dIt.next();
				//--- directories are checked the same way as the files
				if (!checkWritable){
					if (!directory.canRead()){
						output.addRejected(directory);
					}
					else{
						output.addAccepted(directory);
					}
				}
				else{
					if (!directory.canWrite()){
						output.addRejected(directory);
					}
					else{
						output.addAccepted(directory);
					}				
				}
				
				// An unreadable directory can't be listed.
				if (directory.canRead()){
					// The child path is the parent name plus the directory's own name, so every
					// path keeps fromDirName as its prefix. zipDirectory depends on this when it
					// cuts that prefix.
					collectCheckResults(fromDirName + File.separator + directory.getName(), checkWritable, fileNameFilter, checkRecursive, output);
				}
			}
		}
	}
	
	/**
	 * Matching is a plain substring test on the name, not a pattern: filter ".txt" accepts both
	 * "a.txt" and "b.txt.bak". Directories are never returned, and a null filter accepts every
	 * file.
	 */
	public static ArrayList<File> listFilesMatching(String dirName, String fileFilter){
		ArrayList<File> filesMatching = new ArrayList<File>();
		File dir = new File(dirName);
		File[] files = dir.listFiles();
		File file = null;
		for(int i=0; i < files.length; i++){
			file = files[i];
			
			if (!file.isDirectory()){
				//--- fileFilter == null eseten minden file bekerul ebbe az al-listaba
				if (fileFilter == null || (file.getName().indexOf(fileFilter) >= 0) ){
					filesMatching.add(file);	
				}
			}			
		}
		
		return filesMatching;
	}
	
	//--- won't follow the tree
	public static ArrayList listSubdirectories(String fromDirName){
		// Returns only the direct child directories, in the order File.listFiles gives, which is
		// unspecified.
		ArrayList directories = new ArrayList();
		File dir = new File(fromDirName);
		File[] files = dir.listFiles();
		File file = null;
		for(int i=0; i < files.length; i++){
			file = files[i];			
			if (file.isDirectory()){
				directories.add(file);
			}
		}
		
		return directories;
	}		
	
	/**
	 * Each overload takes the same steps for its own stream type: null is skipped and a close
	 * failure is printed, not thrown.
	 */
	public static void closeQuietly(InputStream stream){
		try {
			if (stream != null){
				stream.close();
			}		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void closeQuietly(Reader rdr){
		try {
			if (rdr != null){
				rdr.close();
			}		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void closeQuietly(OutputStream stream){
		try {
			if (stream != null){
				stream.close();
			}		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void closeQuietly(Writer writer){
		try {
			if (writer != null){
				writer.close();
			}		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
