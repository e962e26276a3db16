package com.ixlalor.viewer;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Map from key to an id "web0", "web1" and so on, drawn from a pool.
 */
public class LRUmap4uri<K,V> extends LinkedHashMap<K,V> {
	//When capacity is exceeded, remove the oldest entry of LinkedHashMap
	private List<String> freeId = new LinkedList<String>();
	private int capacity;
	public LRUmap4uri(int capacity) {
		// The third argument turns on access order, so get() also counts as use and eviction drops
		// the least recently used entry.
		super(capacity+1,1.0f,true);
		this.capacity = capacity;
		// Creates capacity+1 ids, one more than the number of entries kept.
		for (int i = 0; i <= capacity; i++ ) {
			freeId.add("web"+String.valueOf(i));
		}
	}
	
	/**
	 * An existing key keeps its current id and the argument is ignored. A null id takes the first
	 * free id. A given id is taken out of the pool.
	 */
	public V put(K key, V id ){
		if(containsKey(key))
		{			
			return get(key);
		}
	    else
	    {
	        if ( id == null) {
	        	id= (V) freeId.remove(0);
	        } else {
	        	freeId.remove(id);
	        }
	        	
	        super.put(key, id);
	        return id;
	    }
	}
	
	public V put(K key){
		if(containsKey(key))
		{			
			return get(key);
		}
	    else
	    {
	        String id = freeId.remove(0);
	        super.put(key, (V)id);
	        return (V)id;
	    }
    }
	
	@Override
    public V remove(Object key) {
        // The removed entry's id goes to the end of the pool for reuse.
        V id = super.remove(key);
        if (id != null) {
            freeId.add((String)id);
        }
        
        return id;
    }
	
	@Override
	protected boolean removeEldestEntry(Map.Entry <K,V> eldest) {
		// Runs after each insert. Once size exceeds capacity, the eldest entry is dropped and its id returns to the pool.
		if (size() > capacity) {
			freeId.add((String)eldest.getValue());
			return true;
		}
		return false;
    }
}
