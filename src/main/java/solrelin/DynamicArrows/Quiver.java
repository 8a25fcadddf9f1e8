package solrelin.DynamicArrows;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Per-player counts keyed by type name. Normal and None have no entry and are always treated as
 * available.
 */
public class Quiver {
	
	// Stores all arrows available
	HashMap<String, Integer> arrows;
	
	// Stores the types with an infinite supply
	HashSet<String> infiniteTypes;
	
	// List of the arrow types
	String [] arrowTypes;

	// List of magic types
	String [] magicTypes;

	// Size of the quiver
	int size;
	
	// Total arrows in the quiver
	int totalArrows;

	// Constructor - we initialize with empty amounts
	Quiver(int max, HashSet<String> inf) {
		
		size = max;
		totalArrows = 0;

		arrows = new HashMap<String, Integer>();
		infiniteTypes = inf;
		
		populateArrowTypes();
		populateMagicTypes();
		
		populateHashMap();
	}

	// Constructor - we initialize with hashmap
	Quiver(HashMap<String, Integer> amt, int max, HashSet<String> inf) {

		size = max;
		infiniteTypes = inf;
		
		arrows = new HashMap<String, Integer>();
		
		populateArrowTypes();
		populateMagicTypes();
		
		// The given map replaces the empty one and is kept by reference. The total is recounted
		// from it and leaves out infinite types.
		arrows = amt;
		totalArrows = countArrows();
	}

	// Method for adding arrows
	public void add(String type, Integer amount) {
		int preAmount = arrows.get(type);
		int postAmount = preAmount + amount;
		
		arrows.put(type, postAmount);
		totalArrows+= amount;
	}
	
	// Method for removing arrows
	public void remove(String type) {
		// Takes exactly one per call with no lower bound; the listener calls it only for finite
		// types that are not the default.
		int preAmount = arrows.get(type);
		int postAmount = preAmount - 1;
		
		arrows.put(type, postAmount);
		totalArrows--;
	}
	
	// Check if a particular type is available
	public Boolean contains(String type) {
		
		// Normal and None are always available
		if (type.equalsIgnoreCase("Normal")
		||  type.equalsIgnoreCase("None"))
			return true;
		
		// An infinite type counts as available even when its stored amount is zero.
		if (arrows.get(type) > 0 || infiniteTypes.contains(type))
			return true;
		else 
			return false;
	}
	
	// Method for determining if there are
	// arrows available in the quiver
	public Boolean arrowsAvailable() {
		
		for (String type: arrowTypes) {
			
			if (type.equalsIgnoreCase("Normal")) 
				continue; 

			int amount = arrows.get(type);

			// An infinite type counts as available even when its stored amount is zero.
			if (amount > 0 || infiniteTypes.contains(type))
				return true;
		}
		
		return false;
	}

	// Method for determining if there are
	// enchantments available in the quiver
	public Boolean magicAvailable() {
		
		for (String type: magicTypes) {
			
			if (type.equalsIgnoreCase("None")) 
				continue; 

			int amount = arrows.get(type);

			if (amount > 0 || infiniteTypes.contains(type))
				return true;
		}
		
		return false;
	}
	
	// Return the amount of one particular type
	public Integer getTypeAmount(String type) {
		return arrows.get(type);
	}
	
	// Counts the total arrows in the quiver
	private Integer countArrows() {
		int total = 0;
		
		// Loop over the set of arrow types and
		// add said amounts if the type isn't
		// in the infinite types set
		for (Map.Entry<String, Integer> types: arrows.entrySet()) {
			String type = types.getKey();
			int amount = types.getValue();
			
			if (!infiniteTypes.contains(type))
				total+=amount;
		}

		// Return the total
		return total;
	}
	
	// Fills the arrowTypes array with arrow types.
	private void populateArrowTypes() {
		// Index 0 is the default type, which gets no map entry and is skipped by the availability
		// checks.
		arrowTypes = new String[10];

		arrowTypes[0] = "Normal";
		arrowTypes[1] = "Stinger";
		arrowTypes[2] = "Bolt";
		arrowTypes[3] = "Blast";
		arrowTypes[4] = "Piercing";
		arrowTypes[5] = "Barbed";
		arrowTypes[6] = "Blaze";
		arrowTypes[7] = "Slowing";
		arrowTypes[8] = "Heavy";
		arrowTypes[9] = "Trap";
	}	
	
	// Fills the magicTypes array with magic types
	private void populateMagicTypes() {
		magicTypes = new String[8];

		magicTypes[0] = "None";
		magicTypes[1] = "Healing";
		magicTypes[2] = "Harming";
		magicTypes[3] = "Freeze";
		magicTypes[4] = "Pull";
		magicTypes[5] = "Transfusion";
		magicTypes[6] = "Splash";
		magicTypes[7] = "Barrage";
	}	
	
	// Populates the hashmap
	private void populateHashMap() {
		
		// Every type except the defaults starts at zero, so lookups in add, remove and
		// getTypeAmount always find an entry.
		for (String type: arrowTypes) {
			if (type.equalsIgnoreCase("Normal"))
				continue;
			
			arrows.put(type, 0);
		}
		
		for (String type: magicTypes) {
			if (type.equalsIgnoreCase("None"))
				continue;
			
			arrows.put(type, 0);
		}
	}
}
