import java.io.IOException;

/** invoke IX in background
 */


  public class RunIX{

    public static void main (String args[]) {
   					
       try{ 
       	      // The path is relative to the working directory, and exec returns without waiting
       	      // for ix, so it runs in the background with no shell and no "&".
       	      Runtime.getRuntime().exec("./ix");
        }
        catch (IOException e) {System.out.println("error invoking IX");}	

    }//end of main    
	
  }//end of RunIX class
