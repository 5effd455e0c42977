package unnamed;

import java.util.Arrays;

/**
 * Weights per variable id, kept as a linked list in parallel arrays sorted by ascending variable
 * id. A slot freed by removal holds -1 so it can be reused. Untouched slots past tail are reached
 * through tail+1 instead.
 */
public final class SparseRow {
	final LinearConstraint owner;
	final ProviderRegistry cache;
	private Cursor2 pivot=null;
	int size = 0;
	private int capacity=8;
	// Implemented like a linked list inside a preallocated array, using not only the the array "next indexes"
	// but also keeping track of the last position to avoid iterating when adding at the end of the array.
	int[] variableIds=new int[capacity];
	int[] nextIndexes=new int[capacity];
	float[] weights=new float[capacity];
	int head=-1;       // index of the first value.
	private int tail=-1; // index of the last value.
	private boolean full=false;  // becomes true when the list is filled (size==variableIds.length).

	SparseRow(LinearConstraint owner,ProviderRegistry cache) {
		this.owner = owner;
		this.cache=cache;
	}
	
	// true if the variable is used by at most one row
	static boolean isSimple(Cursor2 variable) {
		return variable.usageCount <= 1;
	}

	/**
	 * Remove a variable from this row.  Returns the weight if the
	 * variable was found, or 0 otherwise.
	 */
	public final float removeVariable(Cursor2 variable,boolean removeInOwner) {
		// The pivot is dropped even when the variable is not in the row.
		if( pivot == variable ) pivot=null;
		if ( head == -1) return 0;	
		
		int i=head;
		int current=0,previous=-1;
		// Counting against size stops the walk after the live nodes, even if a stale next index
		// remains.
		while(i!=-1 && current<size) {
			if(variableIds[i]==variable.id){
				if(i==head){
					head=nextIndexes[i];
				}else{
					nextIndexes[previous]=nextIndexes[i];
				}
				if (removeInOwner) {					
					variable.removeConstraint(this.owner);
				}
				variable.usageCount--;
				size--;
				// Marking the slot -1 lets add reuse it. When the arrays are full, tail points
				// here so the next add takes it first.
				variableIds[i]=-1;
				// variable was removed, we can stop there
				if(full) {
					tail=i;
				}
				return weights[i];
			}
			previous=i;
			i=nextIndexes[i];
			++current;
		}
		return 0;
	}
    
    /**
     * id is a position in list order, not a variable id. With ids 3, 7 and 9, getVariable(1)
     * returns variable 7.
     */
    final Cursor2 getVariable(int id) {
        int i=head,current=0;
        while(i!=-1 && current<size) {
        	if(current==id) {
        		return cache.slots[variableIds[i]];   
        	}
        	i=nextIndexes[i];
        	++current;
        }
        return null;
    }
    
    /**
     * Returns the SLACK or ERROR variable with the most negative weight, skipping forbidden ids
     * and inhibitedVariable. Returns null if no weight is below 0. On ties the first in id order
     * wins.
     */
    final Cursor2 pickVariable(boolean[] forbidden,Cursor2 inhibitedVariable) {
        int i=head,current=0;
        Cursor2 variable=null;
        float minValue=0;
        while(i!=-1 && current<size) {
        	if(weights[i]<0) {
        		Cursor2 test=cache.slots[variableIds[i]];
        		if((forbidden==null||!forbidden[test.id])&&test!=inhibitedVariable&&(test.type==Cursor2.Type.SLACK||test.type==Cursor2.Type.ERROR)) {
        			if(weights[i]<minValue) {
        				minValue=weights[i];
        				variable=test;
        			}
        		}
        	}
        	i=nextIndexes[i];
        	++current;
        }
        return variable;
    }
    
	// Removes all variables from the row.
	public final void clear() {
		int i=head,current=0;
		while(i!=-1 && current<size) {
			final Cursor2 variable=cache.slots[variableIds[i]];
			if (variable!=null) variable.removeConstraint(this.owner);
			i=nextIndexes[i];
			++current;
		}	
		head=-1;
		tail=-1;
		full=false;
		size=0;
	}

	// Variables *must* exist, no checking at this point.
	public final void add(Cursor2 variable, float amount) {
		// A zero amount removes the variable rather than storing a zero weight.
		if (amount==0) {		
			removeVariable(variable,true);
			return;
		}
		
		// Adding the first value
		if(head==-1) {
			head=0;
			weights[head]=amount;
			variableIds[head]=variable.id;
			nextIndexes[head]=-1;
			variable.usageCount++;
			variable.addConstraint(owner);
			size++;
			if(!full) {
				tail++;
				if(tail>=variableIds.length){
					full=true;
					tail=variableIds.length-1;
				}
			}
			return;
		}
		
		// Find the correct position
		
		int i=head,current=0,previous=-1;
		while(i!=-1 && current<size) {
			
			if(variableIds[i]==variable.id) {
				weights[i]=amount;
				return;
			}
			// The list is ascending, so previous ends as the last node with a smaller id. For ids
			// 2, 5 and 9, adding 6 links the new node between 5 and 9.
			if(variableIds[i]<variable.id) {
				previous=i;
			}
			
			i=nextIndexes[i];
			++current;
		}
		
		// Find an empty slot (to the right of tail most of the time)
		int free=tail+1; // assume n+1 is free, as it should be most of the time.
		if(full) {
			if(variableIds[tail]==-1) {
				free=tail;
			}else{
				free=variableIds.length;
			}
		}
		
		// Past the end but not every slot is used, so scan for the first slot marked -1.
		if(free>=variableIds.length && size<variableIds.length) {
			for(int j=0;j<variableIds.length;++j) {
				if(variableIds[j]==-1) {
					free=j;
					break;
				}
			}
		}
		
		// All positions may be full
		if(free>=variableIds.length) {
			// For example, capacity 8 grows to 16. The new entry goes at index 8, and tail moves
			// from 7 to 8 just below.
			free=variableIds.length;  // holds the insertion position in place of the appended data.
			capacity*=2;              // double capacity
			full=false;
			tail=free-1;
			weights=Arrays.copyOf(weights,capacity);
			variableIds=Arrays.copyOf(variableIds,capacity);
			nextIndexes=Arrays.copyOf(nextIndexes,capacity);
		}
		// Normal insertion at the free place.
		variableIds[free]=variable.id;
		weights[free]=amount;
		if(previous!=-1) { // We have a valid previous.
			nextIndexes[free]=nextIndexes[previous];
			nextIndexes[previous]=free;
		} else {      // insert in the first position...
			nextIndexes[free]=head;
			head=free;
		}
		variable.usageCount++;
		variable.addConstraint(owner);
		size++;
		if(!full) {
			tail++;
		}
		// The data structures might be full after adding a variable
		if(size>=variableIds.length) full=true;
		if(tail>=variableIds.length) {
			full=true;
			tail=variableIds.length-1;
		}
				
	}
	
	/**
	 * Like add, but the amount is summed into an existing weight. A sum of exactly 0 unlinks the
	 * variable. A zero amount is ignored instead of removing.
	 */
	final void addWithUpdate(Cursor2 variable, float amount, boolean removeInOwner) {

		if (amount==0) return;

		// Adding the first value
		if(head==-1) {
			head=0;
			weights[head]=amount;
			variableIds[head]=variable.id;
			nextIndexes[head]=-1;
			variable.usageCount++;
			variable.addConstraint(owner);
			size++;
			if(!full) {
				tail++;
				if (tail>=variableIds.length){
					full=true;
					tail=variableIds.length-1;
				}
			}
			return;
		}
		
		// Find the correct position
		int i=head,current=0,previous=-1;
		while(i!=-1 && current<size)  {
			if(variableIds[i]==variable.id) {
				weights[i]+=amount;
				// This is exact float equality, so a sum that lands near but not at zero keeps the
				// entry.
				if(weights[i]==0) {
					if(i==head) {
						head=nextIndexes[i];
					}else{
						nextIndexes[previous]=nextIndexes[i];
					}
					if(removeInOwner) {					
						variable.removeConstraint(this.owner);
					}

					if(full) {
						tail=i;
					}
					variable.usageCount--;
					size--;
				}
				return;
			}
			if(variableIds[i]<variable.id) {
				previous=i;
			}
			i=nextIndexes[i];
			++current;
		}
		
		// Find an empty slot (to the right of tail most of the time)
		int free=tail+1; // assume n+1 is free, as it should be most of the time.
		if(full) {
			if(variableIds[tail]==-1) {
				free=tail;
			}else{
				free=variableIds.length;
			}
		}
		if(free>=variableIds.length && size<variableIds.length) {
			for(int j=0;j<variableIds.length;++j) {
				if(variableIds[j]==-1) {
					free=j;
					break;
				}
			}
		}
		
		// All positions may be full
		if(free>=variableIds.length) {
			free=variableIds.length;  // holds the insertion position in place of the appended data.
			capacity*=2;              // double capacity
			full=false;
			tail=free-1;
			weights=Arrays.copyOf(weights,capacity);
			variableIds=Arrays.copyOf(variableIds,capacity);
			nextIndexes=Arrays.copyOf(nextIndexes,capacity);			
		}
		// Normal insertion at the free place.
		variableIds[free]=variable.id;
		weights[free]=amount;
		if (previous!=-1) { // We have a valid previous.
			nextIndexes[free]=nextIndexes[previous];
			nextIndexes[previous]=free;
		} else {      // insert in the first position...
			nextIndexes[free]=head;
			head=free;
		}
		variable.usageCount++;
		variable.addConstraint(owner);
		size++;
		if(!full) {
			tail++;
		}
		// The data structures might be full after adding a variable
		if(tail>=variableIds.length) {
			full=true;
			tail=variableIds.length-1;
		}
	}
	 /**
	  * id is a position in list order. Returns 0 when the position is past the end.
	  */
	 final float weightAt(int id) {
	        int i=head,current=0;
	        while(i!=-1 && current<size) {
	        	if(current==id){
	        		return weights[i];          		
	        	}
	        	i=nextIndexes[i];
	        	++current;
	        }
	        return 0.0f;
	    }


	// Returns the weight of the variable in the row, or 0 if it is absent.
	public final float weightOf(Cursor2 variable) {
		int i=head,current=0;
		while(i!=-1 && current<size) {
			if(variableIds[i]==variable.id){
				return weights[i];
			}
			i=nextIndexes[i];
			++ current;
		}
		return 0;
	}

	@Override
	public final String toString() {
		String result="";
		int i=head,current=0;
		while(i!=-1 && current<size) {
			result+=" -> ";
			result+=weights[i]+" : ";
			result+=cache.slots[variableIds[i]];
			i=nextIndexes[i];
			++current;
		}
		
		return result;
	}

}
