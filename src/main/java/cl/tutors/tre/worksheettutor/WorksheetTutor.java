/*
 * Runs a worksheet-style tutor. It builds a grid of VirtualCell goal nodes from a tutor data
 * vector, sends the initial label and cell states to the tool through SendMessage, and
 * recalculates expression columns when the student fills input cells. setSpecificData reads the
 * grid size and the per-column and per-row settings. setGoalNodes then uses the arrays and counts
 * it built, and both advance the shared stPos cursor through the same data. Cells are named
 * R<row>C<col>: row 1 holds the column-label cells, column 1 holds the row labels, and student
 * cells start at R2C2. checkRowSpreadsheetMode and checkColSpreadsheetMode pass cells to
 * calculateCell, and getNextStep scans the grid row by row for hints and answers.
 */
package cl.tutors.tre.worksheettutor;

import cl.communication.MessagingAddress;
import cl.communication.SendMessage;
import cl.tutors.tre.GoalNode;
import cl.tutors.tre.NextStep;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.tutors.tre.ValueExtractor;
import cl.utilities.DataConverter;
import cl.utilities.DataFormattingException;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;
import cl.utilities.basic.PositionedVector;

import java.util.List;
import java.util.Vector;

/**
 * Keeps the grid as column and row objects, plus VirtualCell children that are registered both in
 * their column under the cell name and in this tutor under their internal name.
 */
public class WorksheetTutor extends Tutor {
	
	/**
	 * Names of goal nodes that setSkillometer skips; deleteObject empties it and drops it.
	 */
	protected Vector virtualMatch;

	/**
	 * Column objects indexed from 0; co[i] carries the String property Column with value i+2 and
	 * registers the cells of that worksheet column.
	 */
	ColumnObject co[];
	/**
	 * Row objects indexed from 0; rows[i] describes worksheet row i+1, after any reordering of
	 * labels, types and div classes done in setGoalNodes.
	 */
	RowObject rows[];

	/**
	 * Worksheet column number is the index plus 2, because column 1 holds the row labels; co[0] is
	 * C2.
	 */
	private int column_offset = 2;
	/**
	 * Worksheet row number is the index plus 1, so rows[0] is R1, the column-label row;
	 * setGoalNodes also uses this value as a one-place shift.
	 */
	private int row_offset = 1;	

//======================================================================	
//======================================================================
	
    public static void main(String[] args)
    {
        // Only builds an instance with the default properties; nothing is started.
        WorksheetTutor worksheetTutor = new WorksheetTutor();
    }
	
	/**
	 * With these defaults isSpreadsheet is already true, so both spreadsheet-mode checks depend on
	 * VariableSet alone. FormulaRowPos Top leaves the row order alone in setGoalNodes unless it is
	 * changed first.
	 */
	public WorksheetTutor() {
		virtualMatch = new Vector();
        setOwnProperty("numOfColumnsMatched",new Integer("0"));
        setOwnProperty("ColumnsMatched",new Boolean("false"));
		setOwnProperty("CanSimplify",new Boolean("true"));
		setOwnProperty("isSpreadsheet", new Boolean(true));
		setOwnProperty("FormulaRowPos", "Top");
		setOwnProperty("ToolName","Worksheet");
	    setType("Worksheet");

	}	
	
	/**
	 * Setting VariableSet, in any letter case, also pushes this tutor's Variable value and the new
	 * VariableSet value to every tutor through the top tutor when one exists; the value is then
	 * stored here as for any other property.
	 */
	public void setOwnProperty(String property_name,Object value){
	    if (property_name.equalsIgnoreCase("VariableSet")){
	        TutorManager topTutor = this.getTopTutor();
	        if(topTutor != null){
	        	topTutor.setEveryTutorProperty("Variable", this.getProperty("Variable"));
		        topTutor.setEveryTutorProperty(this, "VariableSet", value);
	        }
	    }
	    super.setOwnProperty(property_name,value);
	}
	
    /**
     * A calculated cell's result reaches the tool widget at the given address only through this
     * send.
     */
    public void sendRealCellValue(MessagingAddress ma, Object value)
    {
        SendMessage.sendSetValue(ma, value);
    }

    /**
     * Recomputes the expression cells in the row of the given cell, and only while both
     * isSpreadsheet and VariableSet are true. The row comes from the cell name: "R4C2" gives 4,
     * and each column from C2 on with a nonempty Expression property has its R4 cell passed to
     * calculateCell. A format error in either flag is logged and ends the check. Being
     * synchronized, it cannot interleave with checkColSpreadsheetMode on the same tutor.
     */
    public synchronized void checkRowSpreadsheetMode(GoalNode gd)
    {
        try 
        {
            boolean isSpreadSheet = DataConverter.getBooleanValue("isSpreadsheet", getProperty("isSpreadsheet"));
            boolean columnFound = isSpreadSheet && DataConverter.getBooleanValue("VariableSet", getProperty("VariableSet"));

            if(isSpreadSheet && columnFound)
            {
                int numCol = co.length;
                // If the text between R and the first C is not a number, parseInt throws
                // NumberFormatException, which this method does not catch.
                String rowNum = getRowFromName((String) gd.getProperty("name"));
                int rowInt = Integer.parseInt(rowNum);
                String expression = "";
                // The label row R1 and the expression row (R2, or the last one when FormulaRowPos is
                // Bottom) are skipped.
                if(rowInt > 1 && !"Expression".equalsIgnoreCase(((VirtualCell) gd).getRowObj().getLabel()))
                {
                    for(int i=0; i<numCol; i++)
                    {
                        // Columns are found by their Column value i+2, not by array position.
                        // Expression must be a String, and an empty one marks a column without a
                        // formula.
                        expression = (String)getColObjectByProperty("Column",String.valueOf(i+column_offset)).getProperty("Expression");
                        if(!expression.equals(""))
                        {
                            calculateCell(getCellByName("R" + rowNum + "C" + String.valueOf(i+column_offset)));
                        }
                    }                   
                }
                expression = null;
            }
        }
        catch (DataFormattingException e)
        {
            Logger.log(e);
        }
    }
    
    /**
     * Evaluates one expression cell. It returns at once if the cell is completed or not flagged
     * isCalculatable; a format error in that flag is only logged, and evaluation continues.
     * Otherwise the current value is stored as StudentValue, the cell is disabled, findValue runs
     * on the value, the value is sent to the tool cell and the flag is cleared. Any exception in
     * those steps is logged and the rest is skipped.
     */
    private void calculateCell(GoalNode node){
        try {
            if(node.isCompleted() || !DataConverter.getBooleanValue("isCalculatable", node.getProperty("isCalculatable")))
                return;
        }
        catch (DataFormattingException e) {
            Logger.log(e);
        }
        String value = "";
        try {
            // The node value must be a String; any other type throws ClassCastException, which the
            // catch below logs.
            value = (String) node.getValue();
            node.setProperty("StudentValue", value);
            // checkColSpreadsheetMode passes over enabled cells, so disabling this one also lets
            // it count as filled when it is read as an input.
            node.setProperty("IsEnabled",new Boolean(false));

            ((VirtualCell)node).findValue(value,true,false);
            sendRealCellValue(((VirtualCell) node).getMessagingAddress(), value);
            ((VirtualCell)node).sendFlag(false);
        }
        catch (Exception e)
        {
            Logger.log(e);
        }
    }
    
	/**
	 * Recomputes expression columns from their input columns. Each column with a nonempty
	 * Expression is a control column. Every other column whose VariableColumn is true is walked
	 * over rows R2 to R(numRows). Where an input cell exists, is disabled and is answered, the
	 * control column's cell in the same row goes to calculateCell, unless that cell lies in the
	 * Expression row. With two input columns the same target can be reached twice; calculateCell
	 * returns early once the target is completed.
	 */
	public synchronized void checkColSpreadsheetMode(GoalNode gd)
	{
	    try 
	    {
    		boolean isSpreadSheet = DataConverter.getBooleanValue("isSpreadsheet", getProperty("isSpreadsheet"));
    		boolean columnFound = isSpreadSheet && DataConverter.getBooleanValue("VariableSet", getProperty("VariableSet"));
    		String expression = "";
    		//run through all columns, find which are mapped
    		if(isSpreadSheet && columnFound)
    		{
    			// numOfRows is the Integer stored by setSpecificData.
    			int numRows = ((Integer)getProperty("numOfRows")).intValue();
    			int numCols = co.length;
    			for(int i=0; i<numCols; i++)
    			{
    				expression = (String)co[i].getProperty("Expression");
    				if(!expression.equals(""))	//found column with mapping expression in it
    				{
    					ColumnObject controlColumn = co[i];
    					for(int j=0; j<numCols; j++)
    					{
    						ColumnObject mapColumn = co[j];
    						if(mapColumn != controlColumn)	//take column who isn't the control one
    						{
    							if(((Boolean)mapColumn.getProperty("VariableColumn")).booleanValue())	//this column can be an input for variables, i.e. Column A & B
    							{
    								// k runs from 1, so the cells checked are R2 up to R(numRows); the expression
    								// row is skipped below.
    								for(int k=1; k<numRows; k++)	//start at k=1, skip Column Label row
    								{
    									// The row number is k+row_offset, so k=1 reads R2; a
    									// missing cell in this column is skipped.
    									GoalNode mapObj = mapColumn.getIncludedObjectByRow(String.valueOf(k+row_offset));	//input cell
    									if(mapObj == null)	continue;

							        	boolean isEnabled = DataConverter.getBooleanValue("IsEnabled", mapObj.getProperty("IsEnabled"));

    									if(isEnabled){	//can't find value within input cell yet
							        		continue;
							        	}
    									else if(DataConverter.getBooleanValue("IsAnswered", mapObj.getProperty("IsAnswered")))       //user has entered a value
    									{
                                            // The cell in the same row of the control column; it
                                            // must be a VirtualCell, as the cast requires.
                                            GoalNode targetObj = controlColumn.getIncludedObjectByRow(String.valueOf(k+row_offset));
                                            if (!("Expression".equalsIgnoreCase(((VirtualCell)targetObj).getRowObj().getLabel()))){
                                                calculateCell(targetObj);
                                            }
    									}
								    }
								}
							}
						}
					}
				}
				expression = null;
			}
	    }
	    catch (DataFormattingException e)
	    {
	        Logger.log("unexpected data formatting exception in WorksheetTutor.checkColSpreadsheet: " + e.toString());
	    }
	}

	/**
	 * Empties and drops virtualMatch, deletes every column and row object and clears both arrays
	 * before the parent cleanup runs. Each step checks for null, so a second call only repeats the
	 * parent part.
	 */
	public void deleteObject()
    {
		if(virtualMatch != null){
            virtualMatch.removeAllElements();
            virtualMatch = null;
		}
        if(co != null)
        {
            for(int i = 0, length = co.length; i < length; i++)
            {
                co[i].delete();
                co[i] = null;
            }
            co = null;
        }
        if(rows != null)
        {
            for(int i = 0, length = rows.length; i < length; i++)
            {
                rows[i].delete();
                rows[i] = null;
            }
            rows = null;
        }
        super.deleteObject();
    }
	
	/**
	 * Scans the cells row by row, from R1C2 to R(numRows)C(numCols+1). The startFirst cell is
	 * never examined itself. A cell is asked for a step only if it is incomplete and
	 * goalNodeReady. When needHint is false, the first such cell's result is returned even if it
	 * is null. When needHint is true, cells that return null are passed over until one gives a
	 * step, and null comes back if none does.
	 */
	protected NextStep getNextStep(boolean needAnswer, boolean needHint, boolean checkRequired, GoalNode startFirst) {
		if(Logger.LoggingOn) Logger.log("tre.run", "WorksheetTutor.getNextStepCondition("+needAnswer+","+needHint+","+checkRequired+","+startFirst+")");

		// With no startFirst, scanning starts at once. Otherwise only cells after startFirst in
		// row-major order are considered.
		boolean found = (startFirst==null);
		NextStep ns;
		GoalNode gd;
        int numCols = ((Integer)getProperty("numOfColumns")).intValue();
		int numRows = ((Integer)getProperty("numOfRows")).intValue();

		// row by row, starting at the top left

		for (int i = 0; i < numRows; i++)
			for (int j = 0; j < numCols; j++) {
		        // Built with the same offsets as setGoalNodes, so indices (0,0) name R1C2.
		        gd = getCellByName("R"+String.valueOf(i+row_offset)+"C"+String.valueOf(j+column_offset));
				if (Logger.LoggingOn) Logger.log("hint", "WorksheetTutor.getNextStep() : checking "+gd.getInternalName());
				if (!found && gd.equals(startFirst)) {
					found = true;
				}
				else if (found && !gd.isCompleted() && gd.goalNodeReady()) {
						ns = gd.getNextStep(needHint, needAnswer);
						if (ns!=null || !needHint)
							return ns;
				}
			}

		if (Logger.LoggingOn) Logger.log("tre.run", "WorksheetTutor.getNextStepCondition : no next steps");
		return null;
	}

	/**
	 * needHint is false, so this reports only whether the first incomplete, ready cell gives a
	 * step, not whether any cell does.
	 */
	public boolean foundNextStep() {
		return (getNextStep(false, false, false, null)!=null);
		}
		
	
	/**
	 * Adds one to numOfColumnsMatched. When the count equals the number of columns minus one,
	 * every column is marked Matched; with 3 columns, the second call marks all three. Once a
	 * column is Matched, getCellByName finds its cells by row instead of by name.
	 */
	public void setColumnMatched(ColumnObject col){
	    int numColumns=((Integer)getProperty("numOfColumns")).intValue();
		int numMatched = ((Integer)getProperty("numOfColumnsMatched")).intValue();
		numMatched++;
		setOwnProperty("numOfColumnsMatched",new Integer(numMatched));
		Logger.log("tre.run","in setColumnMatched in WorksheetTutor, numMatched: "+numMatched+", numCol: "+numColumns);
		if(numMatched==numColumns-1){
			for(int i=0;i<numColumns;i++)
				co[i].setProperty("Matched",new Boolean(true));
		}
	}

    /**
     * For example, (3, 2) gives "R3C2"; getRowFromName and getColFromName split such names back
     * apart.
     */
    public String createCellName(int row, int colNum)
    {
        return "R" + String.valueOf(row) + "C" + String.valueOf(colNum);
    }
	
	/**
	 * Registers the cell in its column under its name, which getCellByName uses while the column
	 * is not Matched.
	 */
	private VirtualCell createVirtualCell(int row, int colNum, ColumnObject col, RowObject rowO){
		String cellName=createCellName(row, colNum);
		VirtualCell cell = new VirtualCell(String.valueOf(row), String.valueOf(colNum), col, rowO, cellName);
		col.setIncludedObject(cellName, cell);
		return cell;
	}
	
    /**
     * After the specific-data marker, reads the column count, then the row count, then two flags
     * per column (isInitVisible, IsRequired). Per row it reads two flags, a label, a type, and for
     * Version 5 data a div class. stPos moves past each item and ends on the first cell's node
     * data, where setGoalNodes carries on. A bad column or row count is reported and parsing
     * returns at once.
     */
    public void setSpecificData(){
        stPos = data.indexOf(getSpecificDataStart());
        if(Logger.LoggingOn)Logger.log("tre.construct","=======  WorksheetTutor.setSpecificData, found at line "+stPos);
        // indexOf gives the marker's own position, so one is added to reach the first value; a
        // missing marker yields -1, so reading starts at position 0.
        stPos++;
        try{
        	int numColumns = ValueExtractor.getIntValue(data.elementAt(stPos));
            if(Logger.LoggingOn)Logger.log("WorksheetTutor.setSpecificData Worksheet num of Columns = "+numColumns);
            setOwnProperty("numOfColumns",new Integer(numColumns));
            co = new ColumnObject[numColumns];
        }catch (NumberFormatException ex){
            outputError(ValueExtractor.getExceptionDesc(data,stPos,ex.getMessage()));
            return;
        }
        ++stPos;

        try{
        	int numRows = ValueExtractor.getIntValue(data.elementAt(stPos));
            if(Logger.LoggingOn)Logger.log("WorksheetTutor.setSpecificData : Worksheet num of Rows = "+numRows);
            setOwnProperty("numOfRows",new Integer(numRows));
            rows = new RowObject[numRows];
        }catch (NumberFormatException ex){
            outputError(ValueExtractor.getExceptionDesc(data,stPos,ex.getMessage()));
            return;
        }
        ++stPos;        
        for(int i = 0; i < co.length; i++){
            co[i] = new ColumnObject(this);
            // Stored as a String, "2" for co[0], because getColObjectByProperty compares Strings
            // with equals.
            co[i].setProperty("Column", String.valueOf(i+column_offset));
            co[i].setProperty("isInitVisible", ValueExtractor.getBooleanFromStr(data.elementAt(stPos)));
            ++stPos;
            co[i].setProperty("IsRequired", ValueExtractor.getBooleanFromStr(data.elementAt(stPos)));
            if(Logger.LoggingOn)Logger.log("tre.construct", "WorksheetTutor.setSpecificData Worksheet columnObj # " + i + " isInitVisible = " + co[i].getProperty("isInitVisible") + " isRequired = " + co[i].getProperty("IsRequired"));
            ++stPos;
        }
        for(int i=0; i<rows.length; i++)
        {
            rows[i] = new RowObject(this);
            rows[i].setProperty("isInitVisible", ValueExtractor.getBooleanFromStr(data.elementAt(stPos)));
            ++stPos;
            rows[i].setProperty("IsRequired", ValueExtractor.getBooleanFromStr(data.elementAt(stPos)));
            ++stPos;
            if(Logger.LoggingOn)Logger.log("tre.construct", "WorksheetTutor.setSpecificData Worksheet rowObj # " + i + " isInitVisible = " + rows[i].getProperty("isInitVisible") + " isRequired = " + rows[i].getProperty("IsRequired"));
            rows[i].setLabel(ValueExtractor.getStrValue(data.elementAt(stPos)));
            ++stPos;
            // LABEL stays as the type if the entry is not an integer.
            int type=MatrixObject.LABEL;
            try{
            	type = ValueExtractor.getIntValue(data.elementAt(stPos));
            }catch (NumberFormatException ex){
            	// On a bad type the error is reported and the row keeps type LABEL.
            	outputError(ValueExtractor.getExceptionDesc(data,stPos,ex.getMessage()));
            }
            rows[i].setType(type);
            ++stPos;
            // Only Version 5 data holds a div class entry, so only then is an extra item read.
            // Otherwise labels starting with "Question" give their own div class; "Question 1"
            // becomes "Question_1".
            if (version.equalsIgnoreCase("Version 5")) {
            	 rows[i].setDivClass((ValueExtractor.getStrValue(data.elementAt(stPos))));
                 ++stPos;
            }
            else if(rows[i].getLabel().startsWith("Question")) {
            	rows[i].setDivClass(rows[i].getLabel().replace(' ', '_'));	
            }
            if(Logger.LoggingOn)Logger.log("tre.construct","WorksheetTutor.setSpecificData Worksheet rowObj # "+i+" label = "+rows[i].getLabel()+" type = "+rows[i].getType());
        }
    }

    /**
     * Creates one VirtualCell per row and column, in file order, from the node data after the row
     * settings, then any extra row goal nodes. The expression row is found by its label. With
     * FormulaRowPos Bottom it is moved to the last place, and its cell data follows it.
     */
    public void setGoalNodes(){
        if(Logger.LoggingOn)Logger.log("tre.construct","========== WorksheetTutor.setGoalNodes : expecting  "+numOfGoalNodes + " nodes");
        
        GoalNode gd=null;
        VirtualCell vc=null;
        
		int numRows = ((Integer)getProperty("numOfRows")).intValue();
		int numCols = ((Integer)getProperty("numOfColumns")).intValue();
		
		// Index 2 is used when no row is labelled Expression; the first matching index wins.
		int exprRow = 2;
		for (int i=0; i < numRows; i++) {
			if (rows[i].getLabel().equalsIgnoreCase("Expression")) {
				exprRow = i;
				break;
			}	
		}
		// labelRow is the index where the expression row ends up: unchanged for Top, the last
		// index for Bottom.
		int labelRow = exprRow;
		
		boolean bottom = (((String)this.getProperty("FormulaRowPos")).equalsIgnoreCase("BOTTOM"));
		
		// Rotates the row settings: each row after the expression row moves up one place, and the
		// saved expression label, div class and type go to the last index. With 5 rows and exprRow
		// 1, indices 1 to 3 take what was at 2 to 4, and index 4 takes the old index 1.
		if (bottom) {
			labelRow = numRows-1;
			String tmpLabel = rows[exprRow].getLabel();
			String tmpDiv = rows[exprRow].getDivClass();
			int tmpType = rows[exprRow].getType();
			for (int i=0; i < numRows; i++) {
				// Runs from exprRow to numRows-2. Going upward means rows[i+1] is read before it
				// is overwritten.
				if (i >= exprRow && i != labelRow) {
					rows[i].setLabel(rows[i + row_offset].getLabel());	
					rows[i].setDivClass(rows[i + row_offset].getDivClass());	
					rows[i].setType(rows[i + row_offset].getType());	
				}
				else if (i == labelRow) {
					rows[i].setLabel(tmpLabel);	
					rows[i].setDivClass(tmpDiv);
					rows[i].setType(tmpType);
				}
			}
		}
		// Maps file order onto the rotated rows. The data block for row exprRow goes to the last
		// row, and each later block lands one row higher. With 5 rows and exprRow 1, i = 0,1,2,3,4
		// gives j = 0,4,1,2,3, which matches the rotation above.
		boolean found = false;
		for(int i = 0; i < numRows; i++){
			int j = i;
			if (bottom) {
				if (i == exprRow) {
					j = labelRow;
					found = true;
				}
				else if (found)
					j--;
			}
			for(int k = 0; k < numCols;k++){
				if(co[k] == null)
					outputError(ValueExtractor.getExceptionDesc(data,stPos,"WorksheetTutor : there is no column # "+(k+1)));	
	            if(rows[i] == null)
	                outputError(ValueExtractor.getExceptionDesc(data,stPos,"WorksheetTutor : there is no row # "+(i+1)));
	            
	            int row = j + row_offset;
	            int col = k + column_offset;
	            vc = createVirtualCell(row, col, co[k], rows[j]);

	            // Each cell reads its own block of node data. stPos is taken from where that block
	            // ended, so the next cell reads the block that follows.
	            PositionedVector pv = new PositionedVector(data, stPos);
	            vc.setNodeData(pv);
	            stPos = pv.getPosition();
	            vc.setMessagingName(createCellName(row, col));
				addChild(vc);
				setIncludedObject((String)vc.getProperty("INTERNALNAME"),vc);
				if(Logger.LoggingOn)Logger.log("tre.construct","WorksheetTutor.setGoalNodes : including "+vc+" as "+
																vc.getProperty("INTERNALNAME")+" has virtual cell at "+row+","+col);
				vc.setMessagingName(createCellName(row, col));
			}
		}

		//>The remaining goal nodes are the row nodes.
		int rbnum = numCols*numRows;
		
        // Goal nodes beyond numRows*numCols are read as row nodes. Each entry whose name starts
        // with "row", in any case, becomes a GoalNode registered under that name. The shared pv
        // carries the position between entries and back into stPos at the end.
        PositionedVector pv = new PositionedVector(data, stPos);
        
		if(numOfGoalNodes > rbnum){
			for(int i = rbnum; i < numOfGoalNodes; i++){
			    String name = ValueExtractor.getStrValue(data.elementAt(pv.getPosition()));
			    if (name.toLowerCase().startsWith("row"))
			    {
					gd = new GoalNode(name, this);
					gd.setNodeData(pv);
					gd.setMessagingName(name);
					addChild(gd);
					setIncludedObject(name,gd);
			    }
			}
		}

		stPos = pv.getPosition();
	}
	
    /**
     * Adds the grid size, display name and id to the parent's initial tool properties, under
     * lower-case keys.
     */
    protected StringMap getInitialToolProperties()
    {
		StringMap sm = super.getInitialToolProperties();
		sm.setProperty("numberofrows", getProperty("numOfRows"));
		sm.setProperty("numberofcolumns", getProperty("numOfColumns"));
		sm.setProperty("name", getDisplayName());
		sm.setProperty("id", getID());
		return sm;
    }
    
    /**
     * After the parent start, sends the Add Row menu item when the subtype asks for it, then
     * pushes the labels and initial cell states.
     */
    public void start() {
    	super.start();
    	checkSubtype();
    	initRealWorksheet();
    }
    
    public String getType() {
        return "Worksheet";
    }

    /**
     * Only a SubType of WorksheetWithAddRow, in any letter case, creates the menu item, addressed
     * one level below this tutor at "Worksheet".
     */
    private void checkSubtype() {
        Object subtype = getProperty("SubType");
        if (subtype!=null && subtype.toString().equalsIgnoreCase("WorksheetWithAddRow")) {
            StringMap properties = new StringMap();
            properties.setProperty("name", "Add Row");
            properties.setProperty("LABEL", "Add Row");
            MessagingAddress ma = getMessagingAddress();
            ma.addAddressLevel("Worksheet");
            SendMessage.sendCreate(ma,"menuitem",properties);
        }
    }

	public void initRealWorksheet()
	{
        initColumnLabels();
	    initRowLabels();
		initCells();
	}
	
    /**
     * Sends each column-label cell, R1C2 to R1C(numCols+1), an empty value with bounds on and
     * equation display off. The map is cleared on each pass, so hasFocus reaches only R1C2.
     */
    public void initColumnLabels()
    {
        int numCol = ((Integer)getProperty("numOfColumns")).intValue();
        String value = "";
        
        //>Set column labels to defaults (""), for now
        StringMap pm=new StringMap(); 
        for(int i=0; i<numCol; i++)
        {
        	pm.clear();
            value = "";
            pm.setProperty("Value", value);
            pm.setProperty("HasBounds", new Boolean(true));
            pm.setProperty("displaywebeq", new Boolean(false));
            
            MessagingAddress colMa = getMessagingAddress();
            colMa.addAddressLevel(createCellName(1, (i + column_offset)));
            if(i==0){       //give first column's answer focus
            	pm.setProperty("hasFocus", new Boolean(true));
            }
            SendMessage.sendSetProperty(colMa, pm);
        }
    }
    
	/**
	 * Sends the row labels to column 1. R1C1 gets the label of rows[0], or "Quantity Name" if that
	 * label is null or empty; R2C1 onward get the labels of rows[1] onward. With 4 rows,
	 * rowLabel[0] to [2] come from rows[1] to [3] and go to R2C1 to R4C1. All sends share one map,
	 * so Grow, HasBounds and IsEnabled go out with every label.
	 */
	public void initRowLabels()
	{
		int numRows = ((Integer)getProperty("numOfRows")).intValue();
		
		//>load the row labels
		String[] rowLabel = new String[numRows];
		for(int i = 1; i < numRows; i++)
		{
			rowLabel[(i-1)] = rows[i].getLabel();
		}
		
		//>Set row labels
		StringMap pm=new StringMap();
		pm.setProperty("Grow","Horizontal");
		pm.setProperty("HasBounds", new Boolean(false));
		pm.setProperty("IsEnabled", new Boolean(false));
		String valueStr = "Quantity Name";
		if(rows[0].getLabel() != null && !"".equals(rows[0].getLabel()))
			valueStr = rows[0].getLabel();
		pm.setProperty("Value", valueStr);	//create the top left label
        MessagingAddress rowMa = getMessagingAddress();
        rowMa.addAddressLevel(createCellName(1,1));
        SendMessage.sendSetProperty(rowMa, pm);
		
		for(int i=0; i<(numRows-1); i++)
		{
	        pm.setProperty("Value",rowLabel[i]);
	        rowMa = getMessagingAddress();
	        rowMa.addAddressLevel(createCellName((i+2),1));    //+2 since the first row in rowLabel corresponds to R2C1
	        SendMessage.sendSetProperty(rowMa, pm);
		}
	}
	
	/**
	 * Sends an empty value to every cell below the label row, R2C2 to R(numRows)C(numCols+1).
	 * EXPRESSION rows also get isCalculatable false, OTHER and EXPRESSION rows get displaywebeq
	 * true, and any div class other than NONE is sent. divclass and isCalculatable are removed
	 * after each send so they do not carry over to the next cell; displaywebeq is set anew for
	 * every cell.
	 */
	public void initCells()
	{
		int numRows = ((Integer)getProperty("numOfRows")).intValue();
		int numCols = ((Integer)getProperty("numOfColumns")).intValue();
		if(Logger.isLoggingOn()) 
		{
			for (int i = 0; i < numRows; i++)
				Logger.log("tre.run", "WorksheetTutor.initCells :: rows["+i+"] == ["+rows[i].getDivClass()+"]" );

		}
		
		//>Set Intial cell states
		StringMap pm=new StringMap();     
        pm.setProperty("Grow","Vertical");
	    pm.setProperty("Value", "");
			
		for(int i=1; i<numRows; i++)
		{
		    for(int k=0; k<numCols; k++)
		    {
		        boolean calculatable = false;
		        // i starts at 1, so this always holds; every message goes out with Grow
		        // Horizontal, and the Vertical set above is replaced before the first send.
		        if(i != 0)	pm.setProperty("Grow", "Horizontal");	
		        MessagingAddress nodeMA = getMessagingAddress();
				nodeMA.addAddressLevel(createCellName((i+1),(k+column_offset)));
				if(rows[i].getType() == MatrixObject.EXPRESSION){//this is an expression row type
					pm.setProperty("isCalculatable", new Boolean(false));
					calculatable = true;
				}
				if(rows[i].getType() == MatrixObject.OTHER || rows[i].getType() == MatrixObject.EXPRESSION){//need to display web eq for this row
					pm.setProperty("displaywebeq", new Boolean(true));
				} else {
					pm.setProperty("displaywebeq", new Boolean(false));
				}
				if (!rows[i].getDivClass().equalsIgnoreCase("NONE"))
					pm.setProperty("divclass", rows[i].getDivClass());
				SendMessage.sendSetProperty(nodeMA, pm);
				pm.unsetProperty("divclass");
				if(calculatable){
					pm.unsetProperty("isCalculatable");
					calculatable = false;
				}
		    }
		}
    }
    
    /**
     * Returns the first of the numOfColumns column objects whose property equals propVal, or null
     * if none does. The property must hold a String; ("Column", "3") finds co[1] as set up by
     * setSpecificData.
     */
    public ColumnObject getColObjectByProperty(String propRef, String propVal)
    {
        int numCol = ((Integer)getProperty("numOfColumns")).intValue();
        for(int i=0; i<numCol; i++)
            if(((String)co[i].getProperty(propRef)).equals(propVal))
                return co[i];
        return null;
    }
	
    /**
     * The column is the text after the first "C"; "R3C2" gives "2". If that column is Matched, the
     * cell is taken from it by the row text "3". Otherwise it is found by its full name. A column
     * number with no column object leaves tmpCol null, and the Matched read then throws.
     */
    public GoalNode getCellByName(String n){
    	ColumnObject tmpCol = null;
    	GoalNode gd = null;
    	
    	//get column number from name ie. R0C2
    	int startCol = n.indexOf("C");
    	String col = n.substring((startCol+1), n.length());
    	tmpCol = getColObjectByProperty("Column", col);	
    	
    	boolean colMatched = ((Boolean)tmpCol.getProperty("Matched")).booleanValue();
    	
		if(colMatched) 
		{	//finds proper column object to return
		    String row = n.substring(1, startCol); 
		    gd = tmpCol.getIncludedObjectByRow(row);
		}
		else
			gd = (GoalNode)tmpCol.getObjectByName(n);
    
	    Logger.log("tre.run","WorksheetTutor, getCellByName, cell " + n + " becomes " + gd);
		return gd;
	}
	
	public void resetColumnObject(ColumnObject oldCol, ColumnObject newCol)
	{
		ColumnObject.swapColumns(oldCol, newCol);
	}

	
	/**
	 * Text between the leading character and the first "C"; "R12C3" gives "12".
	 */
	String getRowFromName( String in)
	{
		return in.substring(1, in.indexOf("C"));
	}
	
	/**
	 * Text after the first "C"; "R12C3" gives "3".
	 */
	String getColFromName( String in)
	{
		return in.substring((in.indexOf("C")+1), (in.length()));
	}
	/**
	 * The column's row-1 cell, the column-label cell that initColumnLabels addresses.
	 */
	VirtualCell getMatchLabelMessageVC(ColumnObject col) {
		return (VirtualCell) col.getIncludedObjectByRow("1");
	}

    /**
     * Applies skillVal to each of the node's skills at most once per node. Nodes already flagged
     * SkillsUpdated, or whose name is in virtualMatch, are skipped. The flag is set before the
     * skill list is read, so a node with no skills is also marked and is not checked again.
     */
    public void setSkillometer(GoalNode gd, String skillVal) {
        String name = (String) gd.getProperty("name");
        Object skillsUpdated = gd.getProperty("SkillsUpdated");
        if ((skillsUpdated!=null && ((Boolean)skillsUpdated).booleanValue()) || virtualMatch.contains(name))
            return;
        
        gd.setProperty("SkillsUpdated",new Boolean(true));

        List skillsNeeded = gd.getSkills();
        
        if(skillsNeeded == null)
            return;
        else if(skillsNeeded.size() == 0)
            return;

        for(int i = 0;i < skillsNeeded.size();i++){
            updateSkillometer((String)skillsNeeded.get(i), skillVal);
        }
        gd = null;
        name = null;
    }

}
