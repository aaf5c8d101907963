package com.garravan.kemro.kvs.teach.controller;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Utilities;
import java.util.Vector;

public class KvtProgramController extends KvtAbstractXmlController implements
		KvtProgramControllerFactory.KvtProgramControllerInterface,
		KvtMotionModeAdministrator.KvtMotionModeListener, 
		KvtTeachviewConnectionListener, KExecAdministratorListener, 
		KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener,
		KvtProjectAdministratorListener, KvtRoutineModelListener, 
		KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener,
		KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener
{
	protected int m_routineState;

	protected KvtRoutineModel m_routineModel;

	protected int m_selectionPos;           // Pointer to the selected line in routine
	protected int m_selectionCount;         // Number of selected lines
	protected boolean m_blockSelectionUpdate = false;

	private boolean m_restoreTraceSetting = false;
	private boolean m_traceOn = true;
	
	
	protected KStructRoutine m_structRoutine;
	protected KExecUnitRoutine m_execRoutine;
	protected KStructProgram m_structProgram;
	protected KvtProgram m_program;
	/**
	 * -2 means no main flow line has been recorded yet.
	 */
	protected int m_lastMainflowLine = -2;
	
	protected int m_mainflowLinePriorSetPc = -2;
	protected int m_mainflowLineAtSetPc = -2;
	protected boolean m_mainflowLineAtSetPcOn = false;


	/**
	 * Holds view line numbers as Integer, filled by saveBreakPoints.
	 */
	protected final Vector m_breakpoints = new Vector(20);
	protected int m_begOfRoutine;
	protected String m_lastProgState;    // Contains the last program state (stepping, continue ...)
	
	protected boolean isInEditMode;

	protected KvtExpressionModel m_exprModel;
	protected KvtSelectionLabelModel m_editSelectionLabelModel;

	private Vector subroutineCallers = new Vector();
	
	private KTcDfl dfl;
	private boolean checkMainRun = false;

	private KvtMessageDialogController mainRunDialog = null;
	private boolean showOnlyOpenedFile = false;
	private boolean waitForNewProgram = false;
	
	/**
	 * Applies the selected operator to the current element of the expression
	 */
	private void selectedNewOperator(Object operator)
	{
		if (operator instanceof String)
		{
			String elem = ((String)operator).trim();
			
			// These are the type codes used below for arithmetic (9), comparison (10), logic (11)
			// and parenthesis (16) elements. When one of them is current, its text is replaced in
			// place.
			if (m_exprModel.getCurrentElement().getType() == 9 ||
					m_exprModel.getCurrentElement().getType() == 10 ||
					m_exprModel.getCurrentElement().getType() == 16 ||
					m_exprModel.getCurrentElement().getType() == 11)
			{
				m_exprModel.getCurrentElement().setText(elem.trim());
			}
			else if (m_exprModel.getCurrentElement().getType() == 13)
			{
				// Toggles the sign of the following element: an existing "-" is removed, a "+"
				// becomes "-", otherwise a "-" is inserted before it. The selection then returns
				// to the original element.
				if (elem.equals("+/-"))
				{
					m_exprModel.selectNext();
					if (m_exprModel.getCurrentElement().getText(false).equals("-")) m_exprModel.deleteSelection();
					else if(m_exprModel.getCurrentElement().getText(false).equals("+"))
					{
						m_exprModel.addAfterSelection("-", 9);
						m_exprModel.deleteSelection();
					}
					else
					{
						m_exprModel.addBeforeSelection("-", 9);
						m_exprModel.selectPrevious();
					}
					m_exprModel.selectPrevious();
				}
				else if (elem.equals("NOT"))
				{
					m_exprModel.addAfterSelection(elem, 12);
				}
				else if (elem.equals("("))
				{
					m_exprModel.addBeforeSelection(elem, 16);
				}
				else if (elem.equals(")"))
				{
					m_exprModel.addAfterSelection(elem, 16);
				}
				else if (elem.equals("+") || elem.equals("-") || elem.equals("/") || elem.equals("*") || elem.equals("MOD"))
				{
					// A default operand is appended so the expression stays complete, e.g. x
					// becomes x + 0 or x * 1.
					m_exprModel.addAfterSelection(elem, 9);
					if (elem.equals("+") || elem.equals("-")) m_exprModel.addAfterSelection("0", 3);
					else m_exprModel.addAfterSelection("1", 3);
				}
				else if (elem.equals("<") || elem.equals(">") || elem.equals("=") || elem.equals("<>")
						|| elem.equals("<=") || elem.equals(">="))
				{
					m_exprModel.addAfterSelection(elem, 10);
					m_exprModel.addAfterSelection("0", 3);
				}
				else if (elem.equals("AND") || elem.equals("OR") || elem.equals("XOR"))
				{
					m_exprModel.addAfterSelection(elem, 11);
					if (elem.equals("AND")) m_exprModel.addAfterSelection("TRUE", 3);
					else m_exprModel.addAfterSelection("FALSE", 3);
				}
				else
				{	
					m_exprModel.setCurrentElement((String)operator);
				}
			}
			else
			{
				if (elem.equals("+") || elem.equals("-") || elem.equals("/") || elem.equals("MOD") || elem.equals("*"))
				{
					// Here the operand is added before the operator, the reverse call order of the
					// branch above. The two selectNext calls then step over both new elements.
					if (elem.equals("+") || elem.equals("-") || elem.equals("MOD")) m_exprModel.addAfterSelection("0", 3);
					else m_exprModel.addAfterSelection("1", 3);
					m_exprModel.addAfterSelection(elem, 9);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				}
				else if (elem.equals("<") || elem.equals(">") || elem.equals("=") || elem.equals("<>")
						|| elem.equals("<=") || elem.equals(">="))
				{
					m_exprModel.addAfterSelection("0", 3);
					m_exprModel.addAfterSelection(elem, 10);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				}
				else if (elem.equals("AND") || elem.equals("OR") || elem.equals("XOR"))
				{
					if (elem.equals("AND")) m_exprModel.addAfterSelection("TRUE", 3);
					else m_exprModel.addAfterSelection("FALSE", 3);
					m_exprModel.addAfterSelection(elem, 11);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				}
				else if (elem.equals("("))
				{
					m_exprModel.addBeforeSelection(elem, 16);
				}
				else if (elem.equals(")"))
				{
					m_exprModel.addAfterSelection(elem, 16);
				}
				else if (elem.equals("NOT"))
				{
					m_exprModel.addBeforeSelection(elem, 12);
				}
				else if (elem.equals("+/-"))
				{
					// Looks two elements back to decide whether a sign can be inserted, or an
					// existing sign operator toggled.
					m_exprModel.selectPrevious();
					m_exprModel.selectPrevious();
					if (m_exprModel.getCurrentElement().getType() != 13
							&& !m_exprModel.getCurrentElement().isOperator())
					{
						m_exprModel.selectNext();
						m_exprModel.addAfterSelection("-", 9);
						m_exprModel.selectNext();
						m_exprModel.selectNext();
					}
					else
					{
						m_exprModel.selectNext();
						if (m_exprModel.getCurrentElement().getText(false).equals("-")) m_exprModel.deleteSelection();
						else
						{
							m_exprModel.getCurrentElement().setText("-");
							m_exprModel.selectNext();
						}
					}
				}
				else
				{	
					m_exprModel.setCurrentElement((String)operator);
				}
			}
			m_editSelectionLabelModel.setText( m_exprModel.getTextForEditor() );
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
		}
	}


	private String buildVarName(KStructVarWrapper wrap)
	{
		Object[] path = wrap.getVariableComponentPath();
		// The field is read once into a local, so the null check and the use see the same value.
		// The result is null when no dfl is set.
		KTcDfl currentDfl = dfl;
		return (currentDfl != null) ? currentDfl.structure.convertPath(path) : null;
	}
	
	private String buildRoutineName(KStructVarWrapper wrap, KStructRoutine rout)
	{
		Object[] path = wrap.getVariableComponentPath();
		KTcDfl currentDfl = dfl;
		if (currentDfl != null)
		{
			String result = currentDfl.structure.convertPath(path);
			// rout is appended through string concatenation, so a null routine yields the text
			// "null".
			result += "." + rout;
			return result;
		}
		
		return null;
	}



	/**
	 * Sets the instruction pointer of the executed routine to the line of execution
	 * that belongs to its current mainflow line.
	 */
	public void dropAheadExecution()
	{        	
		if ( m_routineModel != null && m_execRoutine != null )
		{	            	            	
			// The main flow line is mapped to a view line and back to an execution line before the
			// instruction pointer is set. Nothing happens without a dfl.
			int lineOfView = m_routineModel.getLineOfView(m_execRoutine.getMainFlowLine()); //line zum modell
			int lineOfExecution = m_routineModel.getLineOfExecution( lineOfView ); //line zur steuerung
			KTcDfl currentDfl = dfl;
			if (currentDfl != null) currentDfl.execution.setInstructionPointer(m_execRoutine,lineOfExecution);
		}            
	}

	/**
	 * Get leading space of line
	 *
	 * @param line - line of use
	 * @return space in front of line
	 */
	private String getLeadingSpace(String line)
	{
		int spaceCount = 0;

		for (int i = 0; i < line.length(); i++)
		{
			// Every character below 33 (space, tab, control characters) counts as blank. An
			// all-blank line is returned whole, and an empty line gives "".
			if (line.charAt(i) >= 33) return line.substring(0, spaceCount);             // found succcess
			else spaceCount++;
		}
		return line.substring(0, spaceCount);
	}

	/**
	 * Calculates the indentation of the the selected line 
	 * 
	 * @param line  selected line
	 * @return  begin blanks of the line to indent
	 */
	private String calcIndentation(String line, int selectionPos)
	{
		String indent = "";
		int spaceCount = 0;         // Beginning blanks

		// ========== Space for commands which open a block  ===============
		if ((line.trim().startsWith("IF ") && line.indexOf("GOTO") == -1) || 
				 line.trim().startsWith("WHILE ") || line.trim().startsWith("REPEAT ") || line.trim().startsWith("LOOP ")
				|| line.trim().startsWith("FOR ") || line.trim().startsWith("ELSIF ") || line.trim().startsWith("ELSE"))
		{
			indent += "   ";
		}
		// =================================================================

		// ==== Check for other beginning blanks =====
		for (int i = 0; i < line.length(); i++)
		{
			// Each leading tab or control character becomes a single space.
			if (line.charAt(i) < 33) 
			{
				indent += " ";
				spaceCount++;
			}
			else break;
		}
		// ====================================================================

		if (spaceCount == line.length())                    // only blanks found in line ==> take the next line
		{
			int prevLinePos = selectionPos;

			if (selectionPos > 0 && selectionPos <= m_selectionPos)            // Movement upwards of the selection
			{
				prevLinePos = prevLinePos - 1;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos), prevLinePos);
			}
			else if (selectionPos == 0)                     // Selection is first line ==> take line below selection
			{
				prevLinePos = m_selectionPos + 1;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos), prevLinePos);
			}
			else if (selectionPos < m_routineModel.getLineCount() && selectionPos > m_selectionPos) // Lower bound not reached ==> search first line downwards
			{
				prevLinePos = prevLinePos + 1;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos), prevLinePos);
			}
		}	
		return indent;  
	}

	/**
	 * Reduces the selection to the routine lines if needed.
	 */
	private void cropSelectionCount() 
	{
		int cnt = getRoutineModel().getLineCount();
		// Only one line is removed. For example, 10 lines, position 8 and count 2 give count 1.
		if (m_selectionCount + m_selectionPos >= cnt) m_selectionCount--;
	}
	
	/**
	 * Saves the breakpoints
	 */
	private void saveBreakPoints() 
	{
		// Breakpoints are stored as view line numbers. m_begOfRoutine keeps the file line of view
		// line 0 so they can be related back later.
		m_breakpoints.setSize(0);
		
		int count = m_routineModel.getBreakpointCount();
		
		for (int i=0 ; i<count ; i++) // Search for the position of the working view
		{
			int origLine = m_routineModel.getBreakpoint(i).getLineNr();   // Original line nr.
			m_breakpoints.addElement(new Integer(m_routineModel.getLineOfView(origLine)));
		}
		
		m_begOfRoutine = m_routineModel.getLineOfFile(0);
	}
	
	
	/**
	 * Searches the routine to trace, descending into unnamed sub routines
	 */
	private KExecUnitRoutine getTraceRoutine(KExecUnitRoutine routine) 
	{
		if (routine != null)
		{
			// A routine with a main flow line of 0 or more is traced directly. Otherwise the
			// search goes depth first through unnamed child routines only, and returns null if
			// none qualifies.
			if (0 <= routine.getMainFlowLine() || showOnlyOpenedFile)
				return routine;
			for (int i=0 ; i<routine.getExecUnitRoutineCount() ; i++)
			{
				KExecUnitRoutine r = routine.getExecUnitRoutine(i);
				KStructRoutine sr = (KStructRoutine) r.getKStructNode();
				if (sr != null && sr.isUnnamedRoutine())
				{	
					KExecUnitRoutine found = getTraceRoutine(r);
					if (found != null)
					{
						// On the first nested routine found while checkMainRun is set, a dialog
						// opens once and the outer routine is returned. showOnlyOpenedFile is set
						// before the dialog, so later calls stay on the outer routine until the
						// answer arrives. CANCEL keeps it true; any other answer lets tracing
						// descend again.
						if (checkMainRun)
						{
							checkMainRun = false;
							showOnlyOpenedFile = true;
							String title = getTranslationText("ProgramMask.msg.title_open_program");
							String msg = getTranslationText("ProgramMask.msg.text_open_program");
							KvtControllerResponseListener listener = new KvtControllerResponseListener() {
				            	public boolean respond(Object chooser, Object selected) {
				            		showOnlyOpenedFile = (selected.equals("CANCEL"));
				            		return true;
				            	}
				            };
			            	mainRunDialog = new KvtMessageDialogController(listener, title, msg, null, 4, 2);
				            KvtDialogFactory.openDialog(mainRunDialog);
				            return routine;
						} else
							return found;
					}
				}
			}
		}
		return null;		
	}
	
	private void setTraceRoutine() 
	{
		KTcDfl currentDfl = dfl;
		if (currentDfl != null)
		{
			synchronized(currentDfl.getLockObject()) 
			{
				if (m_program != null && m_traceOn)
				{
					// The lock on the dfl object keeps the routine tree from changing while the
					// trace routine is searched and switched.
					KExecUnitRoutine routine = getTraceRoutine(m_program.getUnnamedExecUnitRoutine());
					if (routine != null && !routine.equals(m_execRoutine))
					{
						m_execRoutine = routine;
						setExecUnitRoutine(routine);
					}
					
					// With nothing running, the view falls back to the unnamed structural routine.
					// It is reloaded only when that routine differs from the one shown. In both
					// cases the main flow pointer is cleared and line 0 selected.
					if (routine == null)
					{
						KStructProgram sp = m_program.getStructProgram();
						KStructRoutine sr = (sp != null ? sp.getUnNamedRoutine() : null);
						if (sr != null && !sr.equals(m_structRoutine))	// no programm running
						{
							m_structProgram = sp;
							m_structRoutine = sr;
							m_execRoutine = null;
							
							showRoutine();
							m_routineModel.setMainFlowPointer(-1);
							selectLine(0);
						}
						else
						{
							if (m_execRoutine != null)
							{
								m_execRoutine = null;
								m_routineModel.setMainFlowPointer(-1);
								selectLine(0);
							}
						}
					}
				}
			}
		}
	}
	
	private void clearProgramState()
	{
		String progState = "";
		// Labels are refreshed only when the state text changes. m_lastProgState starts as null,
		// so the first call always fires.
		if (m_routineModel != null && !progState.equals(m_lastProgState)) 
		{
			m_lastProgState = progState;
			checkMenuMain();
			fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
			fireVisItemChanged("ProgramMaskLabelMainflowName", KvtChangedEvent.VALUE);
            fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
		}		
	}

	private void setProgramState(boolean isMainFlowStepping)
	{
		String progState;
		if (isMainFlowStepping) progState = KvtMotionModeAdministrator.STEP_STR;
		else progState = KvtMotionModeAdministrator.CONT_STR;
		
		// Fires only on a change between stepping and continuous.
		if (m_routineModel != null && !progState.equals(m_lastProgState)) 
		{
			m_lastProgState = progState;
			checkMenuMain();
			fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
		}
	}
	
	private void updateMainFlow()
	{
		int mainFlowLine = m_execRoutine.getMainFlowLine();
		int lineNrOfView = -1;
		// Main flow lines of 0 or below, including 0 itself, map to -1, so no pointer is shown.
		if (mainFlowLine > 0)
			lineNrOfView = m_routineModel.getLineOfView(mainFlowLine);
		m_routineModel.setMainFlowPointer(lineNrOfView);
		
		boolean changed = false;
		// Set elsewhere to arm a one-shot capture: the first main flow line seen afterwards is
		// taken as the line reached by the set-PC.
		if (m_mainflowLineAtSetPcOn)
		{
			m_mainflowLineAtSetPcOn = false;
			m_mainflowLineAtSetPc = mainFlowLine;
		}
		
		

		// The -2 values act as "not set". Once a set-PC is captured, the line before it is
		// remembered and a refresh is forced; as soon as the main flow leaves the captured line,
		// both values reset and another refresh is forced.
		if (m_mainflowLineAtSetPc != -2)  // SetPc happened
		{
			if (m_mainflowLinePriorSetPc == -2)
			{
				m_mainflowLinePriorSetPc = m_lastMainflowLine;
				changed = true;
			}
			
			else if (m_mainflowLinePriorSetPc != -2 && mainFlowLine != m_mainflowLineAtSetPc)     // user changed mainline
			{
				m_mainflowLineAtSetPc = -2; 
				m_mainflowLinePriorSetPc = -2; 
				changed = true;
			}
		} 
		
		
		if (mainFlowLine != m_lastMainflowLine || changed) 
		{
			m_lastMainflowLine = mainFlowLine;
			
			if (m_restoreTraceSetting)
			{
				m_restoreTraceSetting = false;
				setRoutineViewTraceOn(m_traceOn);
			}
			
			fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
		}		
	}


	public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert) 
	{
		if (toRemove != null && toRemove.size() > 0)
		{
			for (int i = 0; i < toRemove.size(); ++i)
			{
				// Only the first match matters: edit mode is left, and the next running program is
				// set later on the UI queue. waitForNewProgram stays true when setProgram reports
				// failure, so a later call retries.
				if (toRemove.elementAt(i).equals(m_execRoutine))
				{
					if (isInEditMode) leaveEditMode();
					KvtProgram prg = getCurrentRunningProgram();
					if (prg == null)
					{
						waitForNewProgram = true;
					}
					else
					{
						final KvtProgram prog = prg; 
						Utilities.invokeLater( new Runnable()
								{
									public void run()
									{
										waitForNewProgram = !setProgram(prog, checkMainRun);
									}
								}
						);
					}
					return;
				}
			}
			// With no executed routine and no running program, the program menu entry stays
			// disabled until a program appears.
			if (m_execRoutine == null)
			{
				KvtProgram prg = getCurrentRunningProgram();
				if (prg == null)
				{
					// disable the program menu entry if no program found
					String maskKey = "Main.menu.program";
					KvtTeachViewController controller = (KvtTeachViewController) KvtTeachViewController.getController();
					controller.setCommandEnabled(maskKey, false); 
					waitForNewProgram = true;
				}
				else
				{
					final KvtProgram prog = prg;
					Utilities.invokeLater( new Runnable()
							{
								public void run()
								{
									waitForNewProgram = !setProgram(prog, checkMainRun);
								}
							}
					);
				}
						
			}
		}
		else if (waitForNewProgram)
		{
			KvtProgram prg = getCurrentRunningProgram();
			if (prg != null)
			{
				waitForNewProgram = false;
				setProgram(prg, checkMainRun);
				prg = getCurrentRunningProgram();
			}			
		}
	}


	public void updateState()
	{
		if (isVisible() && !isInEditMode())
		{

			if (m_program != null)
			{	
				KExecUnitRoutine r = m_program.getUnnamedExecUnitRoutine();
				// Tracing is only ever switched on here, never off. It turns on when there is no
				// unnamed routine or when that routine is in state 4, 2 or -1.
				boolean trace = (m_traceOn || r == null  
				  || r.getExecutionState() == 4
				  || r.getExecutionState() == 2
				  || r.getExecutionState() == -1);
				// The view is left alone while selection updates are blocked or subroutine callers
				// are pending.
				if (trace != m_traceOn && !m_blockSelectionUpdate && 0 == subroutineCallers.size())
					setRoutineViewTraceOn(trace);
				setTraceRoutine();
				
				if (m_execRoutine != null)
				{ 
					// Menus and selection visibility are updated only on a state transition.
					// States 0, 1 and 3 hide the selection.
					if (m_routineState != m_execRoutine.getExecutionState())
					{ 
						m_routineState = m_execRoutine.getExecutionState();
						checkMenuMain();
						switch (m_routineState)
						{
							case 0:
							case 1:
							case 3:
								((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(false);
								break;
							
							default:
								((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(true);
						}
						fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
					}

					// The main flow pointer is updated before the selection and program state that
					// follow it.
					updateMainFlow();
					setSelectionToMainflow(m_execRoutine);
					setProgramState(m_execRoutine.isMainFlowStepping());
				}
				else
				{
					// -1 marks "no executed routine", so this block runs once per loss of the
					// routine.
					if (m_routineState != -1)
					{
						m_routineState = -1;
						((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(true);
						fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.STATE);
					}
					clearProgramState();
					checkMenuMain();
				}
			}
			else
			{
				setRoutineViewTraceOn(true);
				if (m_routineState != -1)
				{
					m_routineState = -1;
					((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(true);
					fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.STATE);
				}
			}
		}    	
	}
	
	
}
