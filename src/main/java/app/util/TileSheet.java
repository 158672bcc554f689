package app.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileSheet {
   
	/**
	 * Tile Sheet Si compone di righe, colonne, indice della tile, dimensioni della singola tile
	 */
	private javax.microedition.lcdui.Image image; 
	private byte rows; // contiene il numero di righe
	
	private byte columns; // cintiene il numero di colonne dell'immagine
	private int tileWidth; // larghezza della singola tile
	private int tileHeight; // altezza della singola tile
	

	/**
	 * Transform
	 */
	private static int transform =0;
	
	//Anchor point - constant values for anchor points
    public static final int TOP = Graphics.TOP; // 16
    public static final int VCENTER =Graphics.VCENTER; // 2
    public static final int BOTTOM =Graphics.BOTTOM; // 32
    public static final int LEFT =Graphics.LEFT;   // 4
    public static final int HCENTER =Graphics.HCENTER;   // 1  
    public static final int RIGHT =Graphics.RIGHT;   // 8
    
    public static final int VERTICAL_MASK =TOP|VCENTER|BOTTOM;  // 50
    public static final int HORIZONTAL_MASK =LEFT|HCENTER|RIGHT; //13
	/**
	 * crea una TILE (vuota) 
	 */
	public TileSheet() {
	}
	
	public TileSheet(String filename) {
		this(TileSheet.loadImage(filename));
	}
	
	public TileSheet(javax.microedition.lcdui.Image img) {
		setImage(img, 1, 1);
	}
	
	public TileSheet(String filename, int columns, int rows) {
		this(TileSheet.loadImage(filename), columns, rows);
	}
	
	public TileSheet(javax.microedition.lcdui.Image img,  int columns, int rows) {
		setImage(img, columns, rows);
	}
	
	
	/**
	 * imposta l'immagine "base" della tile.
	 */
	public void setImage(javax.microedition.lcdui.Image img, int columns, int rows) {
		image = img;
		transform = 0;
		setGrid(columns, rows);
	}
	
	/**
	 * imposta i valori per la griglia 
	 */
	public void setGrid(int columnCount, int rowCount) {
		rows = (byte)rowCount;
		columns = (byte)columnCount;

		if (rows <= 0) {
			rows = 1;
		}
		if (columns <= 0) {
			columns = 1;
		}
		computeTileSize();
	}
	
	/**
	 * ricava tileWidth e tileHeight dai dati di sopra
	 */
	private void computeTileSize() {
		if (image == null) {
			return;
		}	
		tileWidth = image.getWidth() / columns;
		tileHeight = image.getHeight() / rows;
	}

	/**
	 * Ottiene columns
	 * @return Restituisce columns
	 */
	public int getColumns() {
		return columns;
	}
	
	/**
	 * Ottiene rows
	 * @return Restituisce rows
	 */
	public int getRows() {
		return rows;
	}
	
	/**
	 * Ottiene tile width
	 * @return Restituisce tile width
	 */
	public int getTileWidth() {
		return tileWidth;
	}
	
	/**
	 * Ottiene tile height
	 * @return Restituisce tile height
	 */
	public int getTileHeight() {
		return tileHeight;
	}
	
	/**
	 * Imposta il transform
	 * @param trans nuovo transform
	 */
	static public void setTransform(int trans) {
		transform = trans;
	}
	
	/**
	 * ottiene il transform
	 * @return Restituisce transform
	 */
	static public int getTransform() {
		return transform;
	}
	
	
	///////////////////////METODI STATICI ///////////////////////////////////
	// mettendoli static possono essere richiamati da qualsiasi altra classe //
	// ///////////////////////////////////////////////////////////////////////
	
	/**
	 * disegna la tile presente in posizione index a partire dal punto x, y usando anchor come punto di ancoraggio.
	 */
	public void drawTile(Graphics g, int x, int y, int index, int anchor) {
		int tilesCount = rows * columns;
		

		
		if (tilesCount == 1) {
			drawRegion(g, image, 0, 0, tileWidth, tileHeight, x, y, anchor);
			return;
		}

		if (index < 0) {
			index = 0;
		} else if (index >= tilesCount) {
			index = tilesCount - 1;
		}
		
		int ty = (index / columns) * tileHeight;
		int tx = (index % columns) * tileWidth;
		
		drawRegion(g, image, tx, ty, tileWidth, tileHeight, x, y, anchor);
	}
	
	/**
	 * disegna la tile (statica) presente in posizione index di img a partire dal punto x, y usando anchor come punto di ancor.
	 */
	public static void drawTileFromImage(Graphics g, Image img, int x, int y, int rows, int columns, int index, int anchor) {
		int tilesCount = rows * columns;
		
		int tileWidth = img.getWidth()/columns;
		int tileHeight = img.getHeight()/rows;
		
		if (tilesCount == 1) {
			drawRegion(g, img, 0, 0, tileWidth, tileHeight, x, y, anchor);
			return;
		}

		if (index < 0) {
			index = 0;
		} else if (index >= tilesCount) {
			index = tilesCount - 1;
		}
		
		int ty = (index / columns) * tileHeight;
		int tx = (index % columns) * tileWidth;
		
		drawRegion(g, img, tx, ty, tileWidth, tileHeight, x, y, anchor);
	}

    /**
     * Draw specified region from the source image to the position (x_dest, y_dest) in the
     * Graphics, using the current transform.
     * @param g Graphics destination
     * @param img Source image
     * @param x_src X-coordinate of the source region to draw
     * @param y_src Y-coordinate of the source region to draw
     * @param width Width of the source region to draw
     * @param height Height of the source region to draw
     * @param x_dest X-coordinate of the destination position
     * @param y_dest Y-coordinate of the destination position
     * @param anchor Anchor point, made of this class's anchor constants
     */	
    public static void drawRegion(Graphics g, Image img, int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor)
    {
        anchor = convertAnchor(anchor);
        g.drawRegion(img, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }

	
	public static void drawImage(Graphics g, Image imgsrc, int x, int y)
	{
		if (imgsrc == null){
			return ;
		}   
		 // disegna l'immagine intera con transform 2 (Sprite.TRANS_MIRROR), poi lo azzera
		setTransform(2);
		drawRegion(g, imgsrc, 0, 0, imgsrc.getWidth(), imgsrc.getHeight(), x, y, Graphics.TOP | Graphics.LEFT);
		setTransform(0);
    }
	
	 
    static void drawImageAnchored(Graphics g, Image img, int x, int y, int anchor)
    {
		if (g == null || img == null){
			return ;
		}    	
        g.drawImage(img, x, y, anchor);
    }
    
	public static Image loadImage(String filename) {
		Image img = null;
		try {
			img = Image.createImage(filename);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return img;
	}
	
	public static Image loadImage(byte[] data) {
		if (data ==null){
			return null;
		}  
		return loadImage(data, 0, data.length);
	}
	
	public static Image loadImage(byte[] data, int offset, int length) {
		Image img = null;
		try {
			img = Image.createImage(data, offset, length);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return img;
	}
	
	public int[] getPixels() {
		return getPixels(image);
	}
	
	public static int[] getPixels(Image img) {
		if (img == null) {
			return null;
		}
		return getPixels(img, 0, 0, img.getWidth(), img.getHeight());
	}
	public static int[] getPixels(Image img, int x, int y, int width, int height) {
		if (img == null) {
			return null;
		}
		
		int[] rgbs = new int[width * height];
		img.getRGB(rgbs, 0, width, x, y, width, height);
		return rgbs;
	}	
	
    /**
     * Convert the anchor point made of this class's constants to the
     * J2ME MIDP Graphics anchor point
     * @param anchor Anchor point to convert
     */     
    public static int convertAnchor(int anchor)
    {
        int hAlign = anchor & HORIZONTAL_MASK;
        int vAlign = anchor & VERTICAL_MASK;
        int outAnchor = 0;
        switch (hAlign)
        {
            case HCENTER:
                outAnchor |= Graphics.HCENTER;
                break;
            case LEFT:
                outAnchor |= Graphics.LEFT;
                break;            
            case RIGHT:
                outAnchor |= Graphics.RIGHT;
                break;
        }
        switch (vAlign)
        {
            case VCENTER:
                outAnchor |= Graphics.VCENTER;
                break;
            case TOP:
                outAnchor |= Graphics.TOP;
                break;
            case BOTTOM:
                outAnchor |= Graphics.BOTTOM;
                break;            
        } 
        return outAnchor;       
    }	
}//class
