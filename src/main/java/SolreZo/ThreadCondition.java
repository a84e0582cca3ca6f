package SolreZo;

import java.util.Random;
import java.util.Vector;

/**
 * An object for thread synchronization with no lost signals or spurious wakeups.
 * <dl>
 *   <dt><code>setTrue()</code></dt>
 *      <dd>Sets the state of the condition object to true and wakes all
 *          waiting threads.</dd>
 *   <dt><code>waitUntilTrue()</code></dt>
 *      <dd>Waits until the state of the condition object is true, that is,
 *          until some thread calls <code>setTrue()</code>.  This method does
 *          <em>not</em> change the state of the condition object.</dd>
 *   <dt><code>setFalse()</code></dt>
 *      <dd>Sets the state of the condition object to false.</dd>
 * </dl>
 * <p>
 * A ThreadCondition object also carries a String value and a Vector value
 * that threads can use to communicate their results.
 */

public class ThreadCondition implements Comparable
{
  protected String name;
  
  protected boolean isTrue = false;
  
  /** The unique identifier for a newly created ThreadCondition object. */
  protected int number;
  
  /** The value that the Thread can use to communicate it's results */
  protected String value = "";

   /** The size of the  value that the Thread can use to communicate it's results */
  protected int valuesize = 0;
  
  /** The value that the Thread can use to communicate more complex results */
  protected Vector vvalue; 
    
  /** Counts the setFalse calls, so that a thread can tell whether the wait it was started for is still on. */
  protected int round = 0;

  /** Global class variable used to generate unique identifiers (numbers). */
  protected static int count = 0;
  
  /** 
   * Create an anonymous "false" condition object.
   */
  public ThreadCondition()
  { this("anonymous");
  }
  
  /** 
   * Create a named "false" condition object.
   * 
   * @param name The name of the condition object.
   */
  public ThreadCondition(String name)
  { synchronized (ThreadCondition.class) { this.number = count++; }
    this.name = name;
    this.value = "";
    this.valuesize = 0;
    this.vvalue = new Vector();
  }
  
  /** 
   * Clears the Vector value.
   */
  public synchronized void reset()
  { 
    this.vvalue.clear();
  }

  /** 
   * Set the state of this condition object to 'true'.
   * <em>All</em> threads waiting on it are awoken.
   */
  public synchronized void setTrue()
  { isTrue = true;
    // Every waiter wakes and rechecks isTrue.
    notifyAll();
  }
  
  /** 
   * Set the state of this condition object to 'false'.
   * <em>All</em> threads waiting on it must be awoken some other way.
   */
  public synchronized void setFalse()
  { isTrue = false;
    round++;
  }

  /**
   * Return the number of setFalse calls so far.
   */
  public synchronized int getRound()
  { return round;
  }
  
  /** 
   * Return the state of this condition object.
   * @return The current state of this condition object.
   */
  public synchronized boolean isTrue()
  { return isTrue;
  }
  
  /** 
   * Wait until someone calls <code>setTrue()</code> on this condition object.
   * If the state of this condition is true, then this returns immediately.
   * This method does <em>not</em> change in any way
   * the state of this condition object.
   */
  public synchronized void waitUntilTrue()
  { while (!isTrue)
    { try { wait(); }
      catch (InterruptedException e) {}
    }
  }    

  /** 
   * Same as waitUntilTrue(), except that it will return after no more
   * than <code>timeout</code> milliseconds have elapsed.  When this
   * occurs, it is not possible to tell why it returned---the timeout
   * or the condition becoming true.
   */
  public synchronized void waitUntilTrue(long timeout)
  { if (!isTrue)
    { try { wait(timeout); }
      catch (InterruptedException e) {}
    }
  }        

  public int compareTo(Object another)
  { if (!(another instanceof ThreadCondition))
    { throw new ClassCastException("Cannot compare "+this+" to "+another); }
    // Orders by creation, with earlier objects first.
    return number - ((ThreadCondition)another).number;  
  }

  public String toString()
  { return "ThreadCondition["+number+" "+name+"]";
  }

   /**
   * Sets the value...
   */
  public synchronized void setValue(String str)
  { 
    // valuesize is kept separately and is not updated here.
    this.value = str;
  }

  /**
   * Append to the value...
   */
  public synchronized void appendValue(String str)
  { 
      this.value += str;
  }

        
   /**
   * return  the value...
   */
  public synchronized String getValue()
  { return value;
  }

  /**
   * Sets the valuesize...
   */
  public synchronized void setValueSize(int size)
  {
        this.valuesize=size;
  }

     /**
   * Increments the valuesize...
   */
  public synchronized void incrValueSize(int size)
  {
        this.valuesize+=size;
  }

        
   /**
   * return  the valuesize...
   */
  public synchronized int getValueSize()
  {
    return valuesize;
  }



   /** 
   * Sets the Vector value..
   */
  public synchronized void setVValue(Vector str)
    { vvalue = str;
    }

  /**
   * Appends (unique) to the Vector value...
   */
  public synchronized void appendUniqueVValue(Vector str)
  { for (int i=0; i<str.size(); i++)  if (!(vvalue.contains(str.elementAt(i)))) vvalue.add(str.elementAt(i));
  }

  public synchronized String getVValue() 
  {
    String temp = "";
    // An empty vector gives "no matches". Otherwise entries are joined with ", ".
    if(vvalue.size() == 0)
    {
	temp += "no matches";
    }
    for(int i=0; i < vvalue.size(); i++)
    {
      temp += (String)vvalue.elementAt(i);
      if(i<(vvalue.size()-1))	
         temp += ", ";
    }	
    return temp;
  }


  /**
   * num is capped at the vector size. 0 or an empty vector gives "no matches", a negative num
   * gives "". Picks are joined with "; ".
   */
  public synchronized String getVValue(int num) 
  {
      String temp = "";
      int size;
      if(num > vvalue.size())
      size=vvalue.size();
      else 
      size = num;

       
        //shuffle the array so the possible different matches can be generated for each request made
       	Vector clonedv = (Vector)vvalue.clone();
	// Shuffles a copy, so vvalue keeps its order.
	this.shuffle(clonedv,new Random());
       

      //begin display num of matches
      if(size == 0) 
        temp = "no matches";

      for(int i=0; i < size; i++) 
      {
       	temp += (String)clonedv.elementAt(i);
    	if(i<(size-1))			
    	    temp += "; ";
      } 	
      //end display num of matches
   
      return temp;
  }

  public synchronized int getVValueSize() 
  {
     return vvalue.size();
  }


  //helper routine for getVValue(int)
  protected void shuffle(Vector list, Random rnd) 
  {
    // Shuffles list in place. Each step picks one of the remaining elements, so size 3 picks from
    // 3, then from 2, then takes the last one.
    int size = list.size();
    if (size <= 1) return;  // Nothing to do

    Vector result = new Vector(size);
    for (int i=0; i<size-1; i++)
    {
	int pick = (int)(((float)(size-i))*rnd.nextFloat());
	// Guards against the float product rounding up to size-i.
	if (pick >= size-i) pick = size-i-1;
	result.addElement(list.elementAt(pick));
	list.removeElementAt(pick);
    }
    result.addElement(list.elementAt(0));

    list.removeAllElements();
    // Copies the result back so the caller's Vector holds the new order.
    for (int i=0; i<size; i++) list.addElement(result.elementAt(i));
  }

}
