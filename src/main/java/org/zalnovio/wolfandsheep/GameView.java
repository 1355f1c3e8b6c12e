/*
 * Draws a 9×9 wolf-and-sheep board as a square custom view and turns taps into moves checked by a
 * GameController. Squares are coded as row*10+column, with both from 1 to 9. coord2Point and
 * point2Coord convert between those codes and pixels using squareWidth and the offsets set in
 * onSizeChanged, and both can mirror the board. A first tap selects a piece and stores its legal
 * targets; a tap on a target reports the move to turnsListener and applies it through makeMove,
 * which also plays a computer wolf and restarts after a win. Sheep move first.
 */
package org.zalnovio.wolfandsheep;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GameView extends View
{
	public static class Point
	{
		public int x = 0;
		public int y = 0; 
	};
	
	/**
	 * True while the wolf is to move; startGame sets it false so the sheep open.
	 */
	public boolean isWolfStep;
         
	public final int boardSize = 9;
    public final Context context;

	
	public int offsetX = 0;
	public int offsetY = 5;
	/**
	 * Pixel y of the board's lower edge; touches below it are pulled back onto the last row.
	 */
	public int bottomY;
	
    /**
     * Count of valid entries in allowedCoords, the squares the selected piece may move to;
     * drawMarkers draws only these.
     */
    public int numAllowedCoords;
    public final int[] allowedCoords = new int[4];
    /**
     * -1 means no selection, 0 the wolf, and 1 to 4 a sheep whose controller index is one less.
     */
    public int numSelectedSheep;
 
	/**
	 * When true, both conversions replace row and column with 10 minus themselves, so square 11 is
	 * drawn at the bottom-right corner.
	 */
	public boolean isFieldRotated = false;
    public final GameController gameController;
	
    public boolean isInterractionEnabled = true;
    /**
     * Compared in onTouchEvent: 0 ignores piece touches on the wolf's turn, and 1 ignores touches
     * on sheep.
     */
    public int enabledPlayres = 0;

	public Bitmap bmpWolf;
	public Bitmap bmpSheep;
	public Bitmap bmpSelectedWolf;
	public Bitmap bmpSelectedSheep;
	public Bitmap bmpMarker;
	       
    public TurnsListener turnsListener = null;

	
	public int squareWidth;
	/**
	 * Order matters: 0 and 1 are plain black and white squares, then corner and edge tiles in
	 * pairs, which onDraw and drawFieldLine reach by adding offsets to 2, 6 and 10.
	 */
	public final int[] squareIds = 
		{
				    R.drawable.black_square,
					R.drawable.white_square,
					R.drawable.lefttop,
					R.drawable.righttop,
					R.drawable.blacktop,
					R.drawable.whitetop,
					R.drawable.blackleft,
					R.drawable.whiteleft,
					R.drawable.blackright,
					R.drawable.whiteright,
					R.drawable.leftbottom,
					R.drawable.rightbottom,
					R.drawable.blackbottom,
					R.drawable.whitebottom
		};
	
	public final Bitmap[] squareBitmaps = new Bitmap[squareIds.length];

	/**
	 * Shared output of coord2Point; callers read x and y right after each call, so one object
	 * serves every piece.
	 */
	public final Point lastPlayerPoint = new Point();

	public GameView(Context context, AttributeSet attrs) 
	{
		super(context,attrs);
		
		this.context = context;
		
		gameController = new GameController();
		                      
		startGame();
	}
    public GameView(Context context) {
                super(context);

                this.context = context;

                gameController = new GameController();

                startGame();
        }

    public void startGame()
    {       
    	gameController.startGame();
 
        numSelectedSheep = -1;
        numAllowedCoords = 0;
        
        isWolfStep = false;
        
    }
    
    public void setAILevel(int level)
    {
    	gameController.setAILevel(level);
    }
    
    public boolean isWolfHuman()
    {
    	return gameController.isWolfHuman();
    }
                                                                                
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    { 
        // When disabled, touches fall through to the default View handling.
        if ( !isInterractionEnabled )
        {
    		return super.onTouchEvent(event);
        }
        
        
        final int rawX = (int) event.getX();        
        int rawY = (int) event.getY();
        
        // Example: with bottomY 455, offsetY 5 and squareWidth 50, a touch at y 470 becomes 453,
        // which maps to row 9.
        if( rawY > bottomY )
        {
                rawY = bottomY-2;
        }
        
        // Only ACTION_DOWN is handled; other actions go to the superclass.
        switch (event.getAction()) 
        { 
        case MotionEvent.ACTION_DOWN: {

            final int coord = point2Coord( rawX, rawY );
            
            final int numSheepTouched = gameController.numSheepWithCoord(coord);
            
            // Touching a piece other than the current selection tries to select it; anything else
            // is taken as a destination.
            if( -1 != numSheepTouched && numSheepTouched != numSelectedSheep )
            {
                // Only the side to move may be selected: the wolf is piece 0 and the sheep are 1
                // to 4.
                if ( isWolfStep  && numSheepTouched != 0 || !isWolfStep && numSheepTouched == 0 )
                	return true;
                
                if (isWolfStep && enabledPlayres==0 || numSheepTouched>0 && enabledPlayres==1)
                	return true;
                
                // A computer-played wolf cannot be selected by touch.
                if( gameController.isWolfHuman() || numSheepTouched>0 )
                {
                	
                	numSelectedSheep = numSheepTouched;
	                // findAllowedCoords fills allowedCoords and returns how many entries it wrote.
	                numAllowedCoords  = gameController.findAllowedCoords(numSheepTouched, coord, allowedCoords);
	
	                invalidate();
                }
            }
            else
            {
            	if (isWolfStep)
            	{
                    // A wolf move needs the wolf already selected and a legal target.
                    if ( ( numSelectedSheep != 0 ) || !gameController.isWolfStepAllowed( coord ) )
                    {
                        return true;
                    }                       			
            	}
            	else
            	{
                    if ( numSelectedSheep < 1 || !gameController.isStepAllowed( numSelectedSheep-1, coord ) )
                    {
                        return true;
                    }                       			
            	}
                    
                // The listener hears the move before it is applied; makeMove checks legality
                // again.
                turnsListener.playerMadeTurn(numSelectedSheep, coord);
                
                makeMove(coord);
            }
            return true;
        }        
        } 
// end switch
        
        return super.onTouchEvent(event);

    }

    
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) 
    {         
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);

           // The view is made square using the smaller offered side.
           final int smallSide = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                   MeasureSpec.getSize(heightMeasureSpec));
           setMeasuredDimension(smallSide, smallSide);
           
    }
    
	@Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Layout is skipped while either side is zero.
		if( ( 0 == w ) || ( 0 == h ) )
			return;
		
		
	
	
		// Ten pixels go to the margin: a 460 by 460 view gives squareWidth 450/9 = 50, both
		// offsets (460-450)/2 = 5, and bottomY 455.
		if( w < h )
		{
				squareWidth = (w-10)/boardSize;	
		}
		else
		{
				squareWidth = (h-10)/boardSize;	
		}
		
    	offsetX = ( w - ( squareWidth * boardSize ) )/2;
    	offsetY = ( h - ( squareWidth * boardSize ) )/2;
    	
    	bottomY = offsetY + ( squareWidth * boardSize );
    
		ImageResizer resizer = new ImageResizer();
		
    	Resources res = context.getResources();
    	squareBitmaps[0]= BitmapFactory.decodeResource(res, squareIds[0] );
    	// The resizer is set once from the first tile's source size to squareWidth, then reused
    	// for every other tile and piece bitmap.
    	resizer.init( squareBitmaps[0].getWidth(), squareBitmaps[0].getHeight(), squareWidth, squareWidth );
    	squareBitmaps[0] = resizer.resize( squareBitmaps[0] );

    	for( int i = 1; i < squareIds.length; ++i )
    	{
    	     squareBitmaps[i]= BitmapFactory.decodeResource(res, squareIds[i] );
  	    	squareBitmaps[i] = resizer.resize( squareBitmaps[i] );    		
    	}
    	
    	
    	
    	bmpWolf = BitmapFactory.decodeResource(context.getResources(), R.drawable.wolf);
    	bmpWolf = resizer.resize(bmpWolf);
    	    	
    	bmpSheep = BitmapFactory.decodeResource(context.getResources(), R.drawable.sheep);
    	bmpSheep = resizer.resize(bmpSheep);
    	
    	bmpSelectedWolf = BitmapFactory.decodeResource(context.getResources(), R.drawable.wolf_sel);
    	bmpSelectedWolf = resizer.resize(bmpSelectedWolf);
    	
    	
    	bmpSelectedSheep = BitmapFactory.decodeResource(context.getResources(), R.drawable.sheep_sel);
    	bmpSelectedSheep = resizer.resize(bmpSelectedSheep);
    	
    	
    	bmpMarker = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker);
    	bmpMarker = resizer.resize(bmpMarker);    	
    	
	}

    
	@Override
	public void onDraw(Canvas canvas) {
    					
    	canvas.drawColor(Color.BLACK);
    	
    	int curY;
    	

    	curY=offsetY;
    	final int horLineType = 2;
    	drawFieldLine( canvas, curY, horLineType );

    	
    	curY+=squareWidth;
    	 
    	final int midLinesType = 6;
    	
    	int j=0;
    	// Seven inner rows, each made of an edge tile, seven alternating squares and another edge
    	// tile.
    	for( int i=(boardSize-2); i > 0; --i )
    	{

    		canvas.drawBitmap(squareBitmaps[midLinesType+j], offsetX, curY, null);
    		
    		int curX = offsetX + squareWidth;
    		
    		// With j 0 the row starts on a white square after a black left edge, so colours
    		// alternate across the edges too.
    		int curSelKind = 1-j;
    		
    		for( int k=(boardSize-2); k > 0; --k )
    		{
    			canvas.drawBitmap(squareBitmaps[curSelKind], curX, curY, null);
    			curX+=squareWidth;
    			curSelKind = 1-curSelKind;
    		} 
    			
    		
    		// After seven flips curSelKind equals the starting j, so the right edge matches the
    		// left edge's colour; j then flips for the next row.
    		canvas.drawBitmap(squareBitmaps[midLinesType+2+curSelKind], curX, curY, null);
    		
    		
    		j = 1-curSelKind;
    		
    		curY+=squareWidth;
    		
    	}

    	int linesType = 10;
    	drawFieldLine( canvas, curY, linesType );

    	// Draw pieces
    	{   		
    		final int coord = gameController.getWolfCoords();
    		Bitmap bmpToUse = bmpWolf;
    		// The wolf is highlighted when numSelectedSheep is 0, and sheep i when it is i+1.
    		if( 0 == numSelectedSheep )
    			bmpToUse = bmpSelectedWolf;
    		coord2Point(coord);
    		canvas.drawBitmap(bmpToUse,lastPlayerPoint.x,lastPlayerPoint.y , null);
    	}
    	for( int i=0; i<4; ++i)
    	{
    		final int coord = gameController.getSheepCoords(i);
    		
    		Bitmap bmpToUse = bmpSheep;
    		
    		if( numSelectedSheep == (i+1) )
    			bmpToUse = bmpSelectedSheep;
    		
    		coord2Point(coord);
    		canvas.drawBitmap(bmpToUse,lastPlayerPoint.x,lastPlayerPoint.y,null);
    	}
    	
    	drawMarkers(canvas);
		
	}
	public final void coord2Point(int coord)
	{
		// Example: squareWidth 50 and offsets 5 put coord 34 (row 3, column 4) at x 155, y 105;
		// rotated, it becomes row 7, column 6.
		int row = coord / 10;
		int column = coord % 10;
		
		if( isFieldRotated )
		{
			row = 10-row;
			column = 10-column;
		}
		
		lastPlayerPoint.y = ( row - 1 ) * squareWidth + offsetY;
		lastPlayerPoint.x = ( column - 1 ) * squareWidth + offsetX;
		
	}
	/**
	 * Inverse of coord2Point: y gives the row (tens), x gives the column (units).
	 * A point beside the board gives 0, which is no square.
	 */
	public final int point2Coord(int x, int y)
	{
		
		int row = (y-offsetY) / squareWidth + 1;
		int column = (x-offsetX) / squareWidth + 1;  	
		// Example: x 155 and y 105 with offsets 5 and width 50 give 34.
		if( column < 1 || column > boardSize )
			return 0;
		if( isFieldRotated )
		{
			row = 10-row;
			column = 10-column;
		}
        return row*10+column;		
	}
	
	
	
/**
 * Reports the winner to turnsListener; each caller restarts the game right after.
 */
public final void showEndDialog(boolean bSheepWon )
{
	turnsListener.gameOver(bSheepWon);
	
}
/**
 * Draws a border row: a left corner at horLineType, seven tiles alternating between horLineType+2
 * and +3, and a right corner at horLineType+1.
 */
public final void drawFieldLine(Canvas canvas, int curY, int horLineType) {
	canvas.drawBitmap(squareBitmaps[horLineType], offsetX, curY, null);
	
	int curX = offsetX + squareWidth;
	
	int curSelType = 0; 

	
	for( int k=(boardSize-2); k > 0; --k )
	{

		canvas.drawBitmap(squareBitmaps[horLineType+curSelType+2], curX, curY, null);
		curX+=squareWidth;
		curSelType = 1-curSelType;
	}

	canvas.drawBitmap(squareBitmaps[horLineType+1], curX, curY, null);
	
}

    public final void drawMarkers(Canvas canvas)
    {
    	int coord;
    	for (int i = 0; i < numAllowedCoords; i++) 
    	{
            coord = allowedCoords[i];
            coord2Point(coord);
            canvas.drawBitmap( bmpMarker, lastPlayerPoint.x, lastPlayerPoint.y, null );            
        }
    }

	/**
	 * Applies a move made elsewhere. The turn flag comes from the piece so makeMove takes the
	 * matching branch and drops an illegal move, and the listener is not told of this move itself.
	 */
	public void showRemoteMove(int selectedSheep, int moveToCoord) {
		
		isWolfStep = (0==selectedSheep);
		
		numSelectedSheep = selectedSheep;
		
		makeMove(moveToCoord);
	}
    
    public final void makeMove( int coord )
    {
        
        // The wolf branch needs both the wolf's turn and the wolf selected; a target above 90 is
        // row 9, which ends the game with a wolf win.
        if( isWolfStep && ( 0 == numSelectedSheep ) )
        {
            if ( !gameController.isWolfStepAllowed( coord ) )
            {
                return;
            }
            gameController.moveWolf( coord );
            isWolfStep = false;
            
            if( coord > 90 )
            {
            	showEndDialog(false);             	
            	startGame();
            }
            
        }
        else if( !isWolfStep && ( numSelectedSheep >= 1 ) )
        {
            if ( !gameController.isStepAllowed( numSelectedSheep-1, coord ) )
            {
                return;
            }
            
            gameController.moveSheep( numSelectedSheep-1, coord );
            isWolfStep = true;
            
            // Sheep win when the wolf can no longer move.
            if( gameController.isWolfLocked() )
            {
            	showEndDialog(true);
            	startGame();
            }
            else
            {
               // Make wolf turn
               if( !gameController.isWolfHuman() )
               {
            	   // The computer wolf answers at once and is reported as piece 0; a returned 0
            	   // means it had no move, so the sheep won, while above 90 means it reached row
            	   // 9.
            	   coord = gameController.moveWolf();
            	   turnsListener.playerMadeTurn(0, coord);
            	   isWolfStep = false;
            	   
            	   
                   if( coord == 0 || coord > 90 )
                   {
                      	showEndDialog(coord==0);
                     	startGame();
                   }
            	   
               }

            }
        }
        else
        {
            // Calls out of turn change nothing and skip the redraw.
            return;
        }
        
        // startGame leaves isWolfStep false, so after a finished game this clears the selection;
        // otherwise a human wolf's turn preselects the wolf and shows its targets.
        if( isWolfStep )
        {
            numSelectedSheep = 0;
            numAllowedCoords = gameController.findAllowedCoords( 0, gameController.getWolfCoords(), allowedCoords );
        }
        else
        {
            numAllowedCoords = 0;
            numSelectedSheep = -1;
        }
        
        
      invalidate();  
    }

}
