package com.garravan.kemro.plc.fwu;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.fwu.event.EventRunnable;
import com.garravan.kemro.plc.fwu.event.FwUpdateEvent;
import com.garravan.kemro.plc.fwu.event.FwUpdateListener;
import com.garravan.util.Utilities;
import com.garravan.util.Worker;

import java.util.Vector;

/**
 * FirmwareUpdateController is the basic implementation of firmware update management. <br>
 * <br>
 * It collects the hardware objects whose firmware differs from the
 * reference version and runs the update process for them.<br>
 *
 * Use following code to start firmware update:
 *
 *          // initiate the update process.
 *          ctrl.update();
 */
public class FirmwareUpdateController
{
	/**
	* current logger
	*/
	static Category CAT = Category.getInstance( FirmwareUpdateController.class.getName() );
	
	/** firmware update process data */
	Vector m_data = new Vector();
	/**
	 * Listeners are notified through Utilities.invokeLater, each event carrying this shared
	 * vector.
	 */
	private Vector m_listener = new Vector();

	private FwDataManager m_manager;

	/**
	 * The manager must exist before initController, which reads the IO tree through it; an
	 * overriding createManager runs before the subclass's own fields are initialised.
	 */
	public FirmwareUpdateController()
	{
		m_manager = createManager();
		initController();
	}

	protected FwDataManager createManager()
	{
		return new FwDataManager();
	}

	/**
	 * Registers a specific firmware update listener. 
	 * 
	 * @param l reference to the listener.
	 */
	public void addFwUpdateListener( FwUpdateListener l )
	{
		m_listener.addElement( l );
	}

	/**
	 * Remove a specific firmware update listener.
	 *
	 * @param l reference to the listener.
	 */
	public void removeFwUpdateListener( FwUpdateListener l )
	{
		m_listener.removeElement( l );
	}

	final void fireEvent( FwUpdateEvent e )
	{
		Utilities.invokeLater( new EventRunnable( m_listener, e ) );
	}

	/**
	 * Fills m_data once, at construction.
	 */
	protected void initController()
	{
		// The IO map passed to the catalog lists every integer from 300 through 998 in ascending
		// order.
		int kemian[] = new int[] {
				300, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319, 320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334,
				335, 336, 337, 338, 339, 340, 341, 342, 343, 344, 345, 346, 347, 348, 349, 350, 351, 352, 353, 354, 355, 356, 357, 358, 359, 360, 361, 362, 363, 364, 365, 366, 367, 368, 369,
				370, 371, 372, 373, 374, 375, 376, 377, 378, 379, 380, 381, 382, 383, 384, 385, 386, 387, 388, 389, 390, 391, 392, 393, 394, 395, 396, 397, 398, 399, 400, 401, 402, 403, 404,
				405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417, 418, 419, 420, 421, 422, 423, 424, 425, 426, 427, 428, 429, 430, 431, 432, 433, 434, 435, 436, 437, 438, 439,
				440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 451, 452, 453, 454, 455, 456, 457, 458, 459, 460, 461, 462, 463, 464, 465, 466, 467, 468, 469, 470, 471, 472, 473, 474,
				475, 476, 477, 478, 479, 480, 481, 482, 483, 484, 485, 486, 487, 488, 489, 490, 491, 492, 493, 494, 495, 496, 497, 498, 499, 500, 501, 502, 503, 504, 505, 506, 507, 508, 509,
				510, 511, 512, 513, 514, 515, 516, 517, 518, 519, 520, 521, 522, 523, 524, 525, 526, 527, 528, 529, 530, 531, 532, 533, 534, 535, 536, 537, 538, 539, 540, 541, 542, 543, 544,
				545, 546, 547, 548, 549, 550, 551, 552, 553, 554, 555, 556, 557, 558, 559, 560, 561, 562, 563, 564, 565, 566, 567, 568, 569, 570, 571, 572, 573, 574, 575, 576, 577, 578, 579,
				580, 581, 582, 583, 584, 585, 586, 587, 588, 589, 590, 591, 592, 593, 594, 595, 596, 597, 598, 599, 600, 601, 602, 603, 604, 605, 606, 607, 608, 609, 610, 611, 612, 613, 614,
				615, 616, 617, 618, 619, 620, 621, 622, 623, 624, 625, 626, 627, 628, 629, 630, 631, 632, 633, 634, 635, 636, 637, 638, 639, 640, 641, 642, 643, 644, 645, 646, 647, 648, 649,
				650, 651, 652, 653, 654, 655, 656, 657, 658, 659, 660, 661, 662, 663, 664, 665, 666, 667, 668, 669, 670, 671, 672, 673, 674, 675, 676, 677, 678, 679, 680, 681, 682, 683, 684,
				685, 686, 687, 688, 689, 690, 691, 692, 693, 694, 695, 696, 697, 698, 699, 700, 701, 702, 703, 704, 705, 706, 707, 708, 709, 710, 711, 712, 713, 714, 715, 716, 717, 718, 719,
				720, 721, 722, 723, 724, 725, 726, 727, 728, 729, 730, 731, 732, 733, 734, 735, 736, 737, 738, 739, 740, 741, 742, 743, 744, 745, 746, 747, 748, 749, 750, 751, 752, 753, 754,
				755, 756, 757, 758, 759, 760, 761, 762, 763, 764, 765, 766, 767, 768, 769, 770, 771, 772, 773, 774, 775, 776, 777, 778, 779, 780, 781, 782, 783, 784, 785, 786, 787, 788, 789,
				790, 791, 792, 793, 794, 795, 796, 797, 798, 799, 800, 801, 802, 803, 804, 805, 806, 807, 808, 809, 810, 811, 812, 813, 814, 815, 816, 817, 818, 819, 820, 821, 822, 823, 824,
				825, 826, 827, 828, 829, 830, 831, 832, 833, 834, 835, 836, 837, 838, 839, 840, 841, 842, 843, 844, 845, 846, 847, 848, 849, 850, 851, 852, 853, 854, 855, 856, 857, 858, 859,
				860, 861, 862, 863, 864, 865, 866, 867, 868, 869, 870, 871, 872, 873, 874, 875, 876, 877, 878, 879, 880, 881, 882, 883, 884, 885, 886, 887, 888, 889, 890, 891, 892, 893, 894,
				895, 896, 897, 898, 899, 900, 901, 902, 903, 904, 905, 906, 907, 908, 909, 910, 911, 912, 913, 914, 915, 916, 917, 918, 919, 920, 921, 922, 923, 924, 925, 926, 927, 928, 929,
				930, 931, 932, 933, 934, 935, 936, 937, 938, 939, 940, 941, 942, 943, 944, 945, 946, 947, 948, 949, 950, 951, 952, 953, 954, 955, 956, 957, 958, 959, 960, 961, 962, 963, 964,
				965, 966, 967, 968, 969, 970, 971, 972, 973, 974, 975, 976, 977, 978, 979, 980, 981, 982, 983, 984, 985, 986, 987, 988, 989, 990, 991, 992, 993, 994, 995, 996, 997, 998, };
		addHw( m_manager.getIOItemTree( kemian ));
	}

	/*
	 * Walks the given tree and adds each node via addHW.
	 *
	 */
	private void addHw( final KCatBaseObjTree t )
	{
		// Visits a node before its children, so m_data keeps tree order; a null child array counts
		// as a leaf.
		addHW( t.getData() );
		KCatBaseObjTree[] children = t.getChildren();
		int paramCnt = 0;
		if ( children != null )
			paramCnt = children.length;
		for ( int i = 0; i < paramCnt; i++ )
			addHw( children[ i ] );
	}

	/**
	 * Adds the given hardware object as updateable element
	 * if it has an accept node and needs a firmware update.
	 */
	protected void addHW( KCatBaseObj hw )
	{
		// Null data is ignored.
		if ( hw == null )
			return;
		if ( hw.getType() == 7 ) // hardware object
		{
			// Hardware without a readable accept node is never listed.
			KCatSInt32Obj node = getAcceptNode((KCatHardwareObj)hw);
			if ( node != null )
			{
				FwUpdateableElement elem = new FwUpdateableElement( (KCatHardwareObj)hw, node );
				// Elements already at their reference versions, or with no reference at all, are
				// dropped.
				if ( elem.needsUpdate() )
					m_data.addElement( elem );
			}
		}
	}

	/**
	 * Returns the elements which needs a firmware update.<br>
	 * This operation returns a copy of the internal element 
	 * list. Use <code>getIterator</code> to walk through
	 * the version information.
	 *
	 *@return the array of firmware list.
	 */
	public FwUpdateableElement[] getFwUpdateableElements()
	{
		// The array is a snapshot; changing it does not affect m_data.
		FwUpdateableElement list[] = new FwUpdateableElement[m_data.size()];
		m_data.copyInto( list );
		return list;
	}

	/**
	 * Starts the firmware update process for the appeared
	 * FwUpdateableElement's.<br>
	 * Accepted entries are skipped.
	 */
	public void update()
	{
		updateEntries( false );
	}

	/**
	 * Starts the firmware update process for the currently
	 * available FwUpdateableElement's.<br>
	 * The update process will be initiated for the rejected
	 * and accepted entries.
   	 *
	 */
	public void updateAll()
	{
		updateEntries( true );
	}

	/**
	 * Runs on a Worker thread. Events: 0 with the count at start, 2 with the error code and
	 * element on a non-zero result (-1 when the update threw), 3 with the index after each
	 * element, 1 at the end.
	 */
	private void updateEntries( final boolean all )
	{
		final int cnt = m_data.size(); // max count will be used!!!
		// Elements added after this point are not processed, since cnt is fixed here.
		fireEvent( new FwUpdateEvent( 0, cnt ) );
		new Worker()
		{
			public Object construct()
			{
				for ( int i = 0; i < cnt; i++ )
				{
					FwUpdateableElement entry = ( FwUpdateableElement )m_data.elementAt( i );
					try
					{
						// With all set, the accept flag is cleared and accepted elements are
						// updated too.
						int res = entry.processUpdate( all );
						if ( res != 0 )
							fireEvent( new FwUpdateEvent( 2, res, entry ) );
						// The progress event fires even when the element returned an error code.
						fireEvent( new FwUpdateEvent( 3, i ) );
					}
					catch ( Exception e )
					{
						// An exception is told as an error with the code -1 and skips the progress
						// event for this index; the loop continues with the next element.
						CAT.kebaDebug("firmware update failed", e);
						fireEvent( new FwUpdateEvent( 2, -1, entry ) );
					}
				}
				// The finish event always fires, also when cnt is 0.
				fireEvent( new FwUpdateEvent( 1 ) );
				return null;
			}
		}.start();
	}

	/**
	 * Looks up the node at the full path plus ".accepted", e.g. "X" becomes "X.accepted". Returns
	 * null on any lookup failure or when the item is not a KCatSInt32Obj.
	 */
	private KCatSInt32Obj getAcceptNode( KCatHardwareObj node )
	{
		KCatSInt32Obj accepted = null;
		try
		{
			accepted = ( KCatSInt32Obj )m_manager.getIOItem( node.getCpuId(), node.getFullPath() + Constants.ACCEPTED_FLAG );
		}
		catch ( Exception e )
		{ /*nothing to do - item is null*/
		}
		return accepted;
	}
}
