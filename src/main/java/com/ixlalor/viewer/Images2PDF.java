/*
 * Collects image paths in order and turns them into a PDF with one image per page. The PDF is
 * first written to a fixed file "tmpPDF.pdf" in the public Downloads directory and can then be
 * renamed to a target path. The inner CreatePDF class separately writes a document with one "Image
 * n" heading page per entry of a list.
 */
package com.ixlalor.viewer;

import android.content.Context;
import android.os.Environment;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Images2PDF {
	private File tmpPDF = null;
	private List<String> pageList = null;
	private Context ctx = null;
	public Images2PDF(Context context) {
		ctx = context;
		String PATH = Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_DOWNLOADS).getPath();
        tmpPDF = new File(PATH,"tmpPDF.pdf");
        try { 
			// A failure to create the file is ignored here; commit opens its own output stream on
			// the same path later.
			tmpPDF.createNewFile();
		} catch (IOException e) {
		}
        pageList = new ArrayList<String>();		
	}
	/*
	 * Add new img to list of image, always add at last. removing and 
	 * shuffling of page shall be managed externally.
	 */	
	public void add(String jpg_path) throws Exception {
		// Duplicates are allowed and each becomes its own page.
		pageList.add(jpg_path);		
	}
	
	public void remove(String jpg_path) throws Exception {
		// Removes only the first entry equal to the given path.
		pageList.remove(jpg_path);
	}
	
	public List<String> list(){
		// Returns the live list rather than a copy, so callers can reorder pages in place before
		// commit.
		return pageList;
	}
	
	public int size() {
		return pageList.size();		
	}
	
	public String get(int l){
		return pageList.get(l);
	}
	
	public File getPDFFile(){
		return tmpPDF;
	}
	public ListIterator iterator(int l){
		return pageList.listIterator(l);
	}
	
	public boolean commit(File path ) throws MalformedURLException, IOException, DocumentException {
		boolean status = true;
		// An empty list returns false without writing anything.
		if (pageList.size() <= 0) return false;
		Document document = new Document();
		 PdfWriter.getInstance(document, new FileOutputStream(tmpPDF.getPath()));
		document.open();     
		
		float width = document.getPageSize().getWidth();
		float height = document.getPageSize().getHeight();
		try {
	    for (String jpg_path : pageList){					
			Image image = Image.getInstance(jpg_path);		
			image.setAbsolutePosition(0, 0);
			// Each image is placed at the page origin and scaled to fit the document's default
			// page size, then a new page is started, so three paths give three pages.
			image.scaleToFit(width,height);
			// add the image to the document     
			document.add(image);
			// next page
			document.newPage();
	    }
		} finally {
		// close the document
		document.close();    	
		}
		// When a different target is given, the result is that of renameTo. After a successful
		// rename, tmpPDF still names the old path, which no longer holds the file.
		if (path != null && !(path.getPath().equals(tmpPDF.getPath()))) {
			return tmpPDF.renameTo(path);			
		}		
		return status;		
	}
	
	public class CreatePDF {

	    private final Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 25,
	            Font.NORMAL, BaseColor.BLACK);
	    private final Font Head = new Font(Font.FontFamily.TIMES_ROMAN, 35,
	            Font.BOLD, BaseColor.BLACK);
	    
	    public void createPDFDoc(ArrayList<Object> notesList, String path) {
	        // Create a com.itextpdf.text Document.
	        Document document = new Document();
	        // Create a PdfWriter that listens to the Document
	        // and writes itself to the specified file
	        try {
	            // Exceptions anywhere in this method are only printed, and no file path is
	            // returned.
	            PdfWriter.getInstance(document, new FileOutputStream(path));
	            // Open the Document
	            document.open();
	            // Add a heading page for each entry
	            for (int i = 0; i < notesList.size(); i++) {
	                addContentHead(document, "Image " + (i + 1));
	                if (i < notesList.size()) {
	                    document.newPage();
	                }
	            }
	            // Close the Document
	            document.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    private void addContent(Document document, String content)
	            throws DocumentException {
	        Paragraph preface = new Paragraph();
	        addEmptyLine(preface, 1);

	        // When the text equals "insert note" in any case, it is left out and the preface holds
	        // only the four blank lines.
	        if (!content.equalsIgnoreCase("insert note")) {
	            preface.add(new Paragraph(content, normalFont));
	        } else {
	            addEmptyLine(new Paragraph(), 1);
	        }

	        addEmptyLine(preface, 3);
	        document.add(preface);
	    }

	    private void addContentHead(Document document, String content)
	            throws DocumentException {
	        Paragraph preface = new Paragraph();
	        addEmptyLine(preface, 1);

	        preface.add(new Paragraph(content, Head));
	        addEmptyLine(preface, 3);
	        document.add(preface);
	    }

	    /**
	     * Each blank line is a paragraph holding one space.
	     */
	    private void addEmptyLine(Paragraph paragraph, int number) {
	        for (int i = 0; i < number; i++) {
	            paragraph.add(new Paragraph(" "));
	        }
	    }
	}
}
