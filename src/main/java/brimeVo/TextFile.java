/*
 * Hands out a string one line at a time from a cursor, treating \n, \r and \r\n as breaks.
 * Counting lines at construction leaves the cursor where counting stopped, so call reset before
 * reading.
 */
package brimeVo;

public class TextFile{
    private int pos=0;
    private String Text;
    private int Lines;

	public TextFile(String Text){
               this.Text=Text;
               Lines=calculateLines();
        }

        public String getNextLine(){
            int start=pos;
            if(pos<Text.length()){
                for(;(pos<Text.length() && (Text.charAt(pos)!='\n' && Text.charAt(pos)!='\r'));pos++);
                String ret=Text.substring(start,pos);
                // A "\r\n" pair is consumed as one line break, and so is a lone '\r'.
                if(pos+1<Text.length() && Text.charAt(pos)=='\r' && Text.charAt(pos+1)=='\n')
                    pos++;
                pos++;
                return ret;
            }else{
                // At the end of the text this returns an empty string, just as it does for an
                // empty line.
                return "";
            }
        }
        public void reset(){
            pos=0;
        }
        public String getString(){
            return Text;
        }
        public int getLines(){
            return Lines;
        }

        private int calculateLines(){
            reset();
            int z=0;
            // Counting stops at the first empty line, so "a\n\nb" counts as 1.
            for(String line=getNextLine();line.length()>0;line=getNextLine())
                z++;
            return z;
        }
        public void setPosition(int pos){
            this.pos=pos;
        }
        public int getPosition(){
            return pos;
        }
}
