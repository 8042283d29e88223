/*
 * Window that draws the merge tree a Dendrogram builds for a chosen layer. init fills the layer
 * chooser from a NetSpec, and choosing an entry passes its index to the Dendrogram. Show Tree has
 * the Dendrogram load data and build its merge table, copies that table into tree and adds a
 * treePanel. Each repaint of treePanel turns the merge table into pixel coordinates from scratch
 * at the current content size, then scales heights and draws lines, leaf numbers and a height
 * axis. Show Tree does nothing until init has stored a spec.
 */
package brimeVo;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClusterTree extends JFrame implements ActionListener {
    
    private Container framecont;
    
    private JPanel layer;
    
    private JLabel label;
    
    private JButton show_tree;
    private JButton dismiss;
    
    private JComboBox layerCombo;
    
    /**
     * Null until init runs; showtree checks it, so Show Tree is ignored before then.
     */
    public NetSpec spec = null;
    /**
     * One Dendrogram per window, so the chosen layer carries over between Show Tree presses.
     */
    public Dendrogram gram = new Dendrogram();
    /**
     * Merge table that treePanel reads at keys 0 to size-1: the height at [0][0], the two members'
     * names at [1][0] and [2][0], and leaf numbers at [3][0] and [3][1].
     */
    public HashMap<Integer, String[][]> tree = new HashMap<>();
    
    /**
     * Builds a half-screen frame centered on the screen with the controls along the bottom, and
     * shows it at once, before init supplies a spec.
     */
    ClusterTree() {
        
        framecont = getContentPane();
        framecont.setLayout(new BorderLayout(5,10));
        
        setTitle("ClusterTree");
        
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = dim.width;
        int screenHeight = dim.height;
        int frameWidth = dim.width / 2;
        int frameHeight = dim.height / 2;
        setSize(frameWidth, frameHeight);
        setLocation((screenWidth - frameWidth) / 2, (screenHeight - frameHeight) / 2);
        
        layer = new JPanel();
        layer.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 20));
        label = new JLabel("Layer: ");
        layerCombo = new JComboBox();
        layerCombo.setActionCommand("CHANGE_LAYER");
        layerCombo.addActionListener(this);
        layer.add(label);
        layer.add(layerCombo);
        
        show_tree = new JButton("Show Tree");
        show_tree.setActionCommand("SHOW_TREE");
        show_tree.addActionListener(this);
        layer.add(show_tree);
        
        dismiss = new JButton("Dismiss");
        dismiss.setActionCommand("DISMISS");
        dismiss.addActionListener(this);
        layer.add(dismiss);
        
        framecont.add(layer, BorderLayout.SOUTH);
        
        setVisible(true);
        
    }
    
    public void init(NetSpec spec) {
        
        this.spec = spec;
        
        int nLayers = spec.getNumLayers();
        // Only layers 1 to nLayers-1 are listed, and gram later gets the combo index rather than
        // the listed number, so layer i arrives as i-1 and "Rec" as nLayers-1.
        for (int i = 1; i < nLayers; i++) {
            layerCombo.addItem(i);
        }
        if (spec.isSrn) {
            layerCombo.addItem("Rec");
        }
        // Selecting fires CHANGE_LAYER, so gram starts on the second entry, or on the only one
        // that a 2-layer net has.
        layerCombo.setSelectedIndex(Math.min(1, layerCombo.getItemCount() - 1));
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        switch (e.getID()) {
            case ActionEvent.ACTION_PERFORMED:
                if (e.getActionCommand().equals("CHANGE_LAYER")) {
                    int ix = layerCombo.getSelectedIndex();
                    gram.setLayer(ix);
                } else if (e.getActionCommand().equals("SHOW_TREE")) {
                    showtree();
                } else if (e.getActionCommand().equals("DISMISS")) {
                    dismiss();
                }
                
        }
    }
    
    private void showtree() {
        if (spec != null) {
            // Loads data, then builds the tree from it; the result in gram.tree is what treePanel
            // reads on every paint.
            gram.getData();
            gram.calculateTree();
            tree = gram.tree;
            
            // Each press adds another panel at CENTER; BorderLayout lays out only the latest one
            // there, and revalidate makes it appear.
            treePanel tp = new treePanel();
            tp.setLayout(new FlowLayout(FlowLayout.CENTER));
            framecont.add(tp, BorderLayout.CENTER);
            framecont.revalidate();
        }
    }
    
    /**
     * Because coordinates are rebuilt inside paintComponent, every repaint or resize lays the tree
     * out again from tree and the current content size.
     */
    class treePanel extends JPanel {
        
        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            
            Graphics2D g2d = (Graphics2D)g;
            g2d.setStroke(new BasicStroke(2));
            
            // Leaves stand on this baseline, three quarters down the content pane; raw heights are
            // subtracted from it before scaling.
            int tHeight = framecont.getHeight()*15/20;
            int tWidth = framecont.getWidth();
            
            // Integer division happens before conversion: width 800 and 7 steps give 400/7 = 57 px
            // per leaf slot, and an empty tree throws ArithmeticException here.
            double dis = tWidth/2/tree.size();//x位置
            
            // Per step: [0] left vertical line as top and bottom points, [1] right vertical line,
            // [2][0] junction point used by later steps, [3][0] first and last leaf slot covered,
            // [4][0] left and right leaf numbers, null on a subtree side.
            HashMap<Integer, Double[][][]> coordinate = new HashMap<>();//key存节点，values存坐标
            // ccount is the next unused slot.
            List<Integer> count = new ArrayList<>();//已占用的位置
            int ccount = 0;
            for (int k = 0; k < tree.size(); k++) {
                // A member whose name starts with 'n' refers to an earlier step whose key is the
                // integer after its first four characters; any other name is a leaf.
                char first = tree.get(k)[1][0].charAt(0);
                char second = tree.get(k)[2][0].charAt(0);
                Double number1 = null;
                Double number2 = null;
                // Leaf numbers may be null; only non-null ones are parsed.
                if (tree.get(k)[3][0]!=null)  number1 = Double.valueOf(tree.get(k)[3][0]);
                if (tree.get(k)[3][1] != null) number2 = Double.valueOf(tree.get(k)[3][1]);
                double hei = Double.valueOf(tree.get(k)[0][0]);//高度
                
                // Two leaves take the next two slots side by side. Example: ccount 0, dis 57,
                // height 2.5, baseline 450 give lines at x 0 and 57 from y 450 up to 447.5,
                // junction x 28.5, slots 0 to 1.
                if (first != 'n' && second != 'n') {
                    Double[][][] cvalue = new Double[5][2][2];
                    cvalue[0][0][0] = ccount * dis;
                    cvalue[0][0][1] = tHeight-hei;//之后再变成真实高度
                    cvalue[0][1][0] = cvalue[0][0][0];
                    cvalue[0][1][1] = (double) tHeight;
                    cvalue[1][0][0] = cvalue[0][0][0] + dis;
                    cvalue[1][0][1] = cvalue[0][0][1];
                    cvalue[1][1][0] = cvalue[1][0][0];
                    cvalue[1][1][1] = cvalue[0][1][1];
                    cvalue[2][0][0] = (cvalue[0][0][0]+cvalue[1][0][0])/2;
                    cvalue[2][0][1] = cvalue[0][0][1];
                    cvalue[3][0][0] = Double.valueOf(ccount);
                    cvalue[3][0][1] = Double.valueOf(ccount+1);
                    cvalue[4][0][0] = number1;
                    cvalue[4][0][1] = number2;
                    
                    coordinate.put(k, cvalue);
                    
                    count.add(ccount);
                    ccount++;
                    count.add(ccount);
                    ccount++;
                } else if (first == 'n' && second == 'n') {
                    int node1 = Integer.parseInt(tree.get(k)[1][0].substring(4));
                    int node2 = Integer.parseInt(tree.get(k)[2][0].substring(4));
                    Double[][][] cvalue = new Double[5][2][2];
                    // After this swap node1 is the taller subtree, with the smaller y, so
                    // difference is never negative.
                    if (coordinate.get(node2)[2][0][1] < coordinate.get(node1)[2][0][1]) {
                        int temp_node = node1;
                        node1 = node2;
                        node2 = temp_node;
                    }
                    double difference = coordinate.get(node2)[2][0][1]-coordinate.get(node1)[2][0][1];
                    // Every earlier step inside node2's slot range, node2 included, is lifted by
                    // difference, so both junctions end at the same y.
                    for (int i = 0; i < k; i++) {
                        if (coordinate.get(i)[3][0][0] >= coordinate.get(node2)[3][0][0] && coordinate.get(i)[3][0][1] <= coordinate.get(node2)[3][0][1]) {
                            cvalue[0][0][0] = coordinate.get(i)[0][0][0];
                            cvalue[0][0][1] = coordinate.get(i)[0][0][1] - difference;
                            cvalue[0][1][0] = coordinate.get(i)[0][1][0];
                            cvalue[0][1][1] = coordinate.get(i)[0][1][1] - difference;
                            cvalue[1][0][0] = coordinate.get(i)[1][0][0];
                            cvalue[1][0][1] = coordinate.get(i)[1][0][1] - difference;
                            cvalue[1][1][0] = coordinate.get(i)[1][1][0];
                            cvalue[1][1][1] = coordinate.get(i)[1][1][1] - difference;
                            cvalue[2][0][0] = coordinate.get(i)[2][0][0];
                            cvalue[2][0][1] = coordinate.get(i)[2][0][1] - difference;
                            cvalue[3][0][0] = coordinate.get(i)[3][0][0];
                            cvalue[3][0][1] = coordinate.get(i)[3][0][1];
                            cvalue[4][0][0] = coordinate.get(i)[4][0][0];
                            cvalue[4][0][1] = coordinate.get(i)[4][0][1];
                            coordinate.replace(i, cvalue);
                            // A fresh array is needed because replace stores this one by
                            // reference; reusing it would make several steps share one array.
                            cvalue = new Double[5][2][2];
                        }
                    }
                    // This second swap orders by first slot so node1 is the left subtree; the
                    // height order from the first swap is no longer needed.
                    if (coordinate.get(node2)[3][0][0] < coordinate.get(node1)[3][0][0]) {
                        int temp_node = node1;
                        node1 = node2;
                        node2 = temp_node;
                    }
                    // Ranges are read before any step moves, so the tests below use the old slot
                    // positions.
                    double node1_300 = coordinate.get(node1)[3][0][0];
                    double node1_301 = coordinate.get(node1)[3][0][1];
                    double node2_300 = coordinate.get(node2)[3][0][0];
                    double node2_301 = coordinate.get(node2)[3][0][1];
                    double diff = 0;
                    
                    // If the ranges are not adjacent, node2's steps slide left to close the gap
                    // and the steps between them slide right. Example: node1 at 0..1, node2 at
                    // 4..5, a step at 2..3: node2 moves to 2..3 and the middle step to 4..5.
                    if (node1_301 != node2_300-1) {
                        for (int i = 0; i < k; i++) {
                            if (coordinate.get(i)[3][0][0] > node1_301) {
                                if (coordinate.get(i)[3][0][0] < node2_300 && coordinate.get(i)[3][0][1] < node2_300) {
                                    // Steps lying wholly between the two ranges move right by
                                    // node2's slot count.
                                    diff = node2_301-node2_300+1;
                                    cvalue[0][0][0] = coordinate.get(i)[0][0][0]+dis*diff;
                                    cvalue[0][0][1] = coordinate.get(i)[0][0][1];
                                    cvalue[0][1][0] = coordinate.get(i)[0][1][0]+dis*diff;
                                    cvalue[0][1][1] = coordinate.get(i)[0][1][1];
                                    cvalue[1][0][0] = coordinate.get(i)[1][0][0]+dis*diff;
                                    cvalue[1][0][1] = coordinate.get(i)[1][0][1];
                                    cvalue[1][1][0] = coordinate.get(i)[1][1][0]+dis*diff;
                                    cvalue[1][1][1] = coordinate.get(i)[1][1][1];
                                    cvalue[2][0][0] = coordinate.get(i)[2][0][0]+dis*diff;
                                    cvalue[2][0][1] = coordinate.get(i)[2][0][1];
                                    cvalue[3][0][0] = coordinate.get(i)[3][0][0]+diff;
                                    cvalue[3][0][1] = coordinate.get(i)[3][0][1]+diff;
                                    cvalue[4][0][0] = coordinate.get(i)[4][0][0];
                                    cvalue[4][0][1] = coordinate.get(i)[4][0][1];
                                    coordinate.replace(i, cvalue);
                                    cvalue = new Double[5][2][2];
                                } else if (coordinate.get(i)[3][0][0] > node2_301) {
                                    
                                } else {
                                    // Steps that start inside node2's range move left by the gap
                                    // width; steps right of node2 were left where they are.
                                    diff = node2_300-(node1_301+1);
                                    cvalue[0][0][0] = coordinate.get(i)[0][0][0]-dis*diff;
                                    cvalue[0][0][1] = coordinate.get(i)[0][0][1];
                                    cvalue[0][1][0] = coordinate.get(i)[0][1][0]-dis*diff;
                                    cvalue[0][1][1] = coordinate.get(i)[0][1][1];
                                    cvalue[1][0][0] = coordinate.get(i)[1][0][0]-dis*diff;
                                    cvalue[1][0][1] = coordinate.get(i)[1][0][1];
                                    cvalue[1][1][0] = coordinate.get(i)[1][1][0]-dis*diff;
                                    cvalue[1][1][1] = coordinate.get(i)[1][1][1];
                                    cvalue[2][0][0] = coordinate.get(i)[2][0][0]-dis*diff;
                                    cvalue[2][0][1] = coordinate.get(i)[2][0][1];
                                    cvalue[3][0][0] = coordinate.get(i)[3][0][0]-diff;
                                    cvalue[3][0][1] = coordinate.get(i)[3][0][1]-diff;
                                    cvalue[4][0][0] = coordinate.get(i)[4][0][0];
                                    cvalue[4][0][1] = coordinate.get(i)[4][0][1];
                                    coordinate.replace(i, cvalue);
                                    cvalue = new Double[5][2][2];
                                }
                            }
                        }
                    }
    
                    // Both vertical lines rise hei above their child's junction, now level, and
                    // the range runs from node1's first slot to node2's last; [4] stays null, so
                    // no numbers are drawn.
                    cvalue = new Double[5][2][2];
                    cvalue[0][0][0] = coordinate.get(node1)[2][0][0];
                    cvalue[0][0][1] = coordinate.get(node1)[2][0][1]-hei;
                    cvalue[0][1][0] = cvalue[0][0][0];
                    cvalue[0][1][1] = cvalue[0][0][1]+hei;
                    cvalue[1][0][0] = coordinate.get(node2)[2][0][0];
                    cvalue[1][0][1] = cvalue[0][0][1];
                    cvalue[1][1][0] = cvalue[1][0][0];
                    cvalue[1][1][1] = cvalue[0][1][1];
                    cvalue[2][0][0] = cvalue[0][0][0]+(coordinate.get(node2)[2][0][0]-coordinate.get(node1)[2][0][0])/2;
                    cvalue[2][0][1] = cvalue[0][0][1];
                    cvalue[3][0][0] = coordinate.get(node1)[3][0][0];
                    cvalue[3][0][1] = coordinate.get(node2)[3][0][1];
    
                    coordinate.put(k, cvalue);
                    
                } else {
                    // One leaf and one subtree: the leaf goes one slot right of the subtree,
                    // pushing later steps right if that slot is taken.
                    int node = 0;
                    if (first == 'n') node = Integer.parseInt(tree.get(k)[1][0].substring(4));
                    else node = Integer.parseInt(tree.get(k)[2][0].substring(4)) ;
                    // The slot just after the subtree's range.
                    int line = coordinate.get(node)[3][0][1].intValue()+1;
                    Double[][][] cvalue = new Double[5][2][2];
                    
                    // If taken, every earlier step starting after the subtree moves one slot and
                    // one dis right and the range grows by one; otherwise the range ends at
                    // ccount, the slot consumed below.
                    if (count.contains(line)) {
                        for (int i = 0; i < k; i++) {
                            if (coordinate.get(node)[3][0][1] < coordinate.get(i)[3][0][0]) {
                                cvalue[0][0][0] = coordinate.get(i)[0][0][0]+dis;
                                cvalue[0][0][1] = coordinate.get(i)[0][0][1];
                                cvalue[0][1][0] = coordinate.get(i)[0][1][0]+dis;
                                cvalue[0][1][1] = coordinate.get(i)[0][1][1];
                                cvalue[1][0][0] = coordinate.get(i)[1][0][0]+dis;
                                cvalue[1][0][1] = coordinate.get(i)[1][0][1];
                                cvalue[1][1][0] = coordinate.get(i)[1][1][0]+dis;
                                cvalue[1][1][1] = coordinate.get(i)[1][1][1];
                                cvalue[2][0][0] = coordinate.get(i)[2][0][0]+dis;
                                cvalue[2][0][1] = coordinate.get(i)[2][0][1];
                                cvalue[3][0][0] = coordinate.get(i)[3][0][0]+1;
                                cvalue[3][0][1] = coordinate.get(i)[3][0][1]+1;
                                cvalue[4][0][0] = coordinate.get(i)[4][0][0];
                                cvalue[4][0][1] = coordinate.get(i)[4][0][1];
                                coordinate.replace(i, cvalue);
                                cvalue = new Double[5][2][2];
                            }
                        }
                        cvalue[3][0][0] = coordinate.get(node)[3][0][0];
                        cvalue[3][0][1] = coordinate.get(node)[3][0][1]+1;
                    } else {
                        cvalue[3][0][0] = coordinate.get(node)[3][0][0];
                        cvalue[3][0][1] = Double.valueOf(ccount);
                    }
                    cvalue[0][0][0] = coordinate.get(node)[2][0][0];
                    cvalue[0][0][1] = coordinate.get(node)[2][0][1]-hei;
                    cvalue[0][1][0] = cvalue[0][0][0];
                    cvalue[0][1][1] = cvalue[0][0][1]+hei;
                    // The junction x plus half the subtree's width is the subtree's right line, so
                    // the leaf line sits one dis past it. Example: subtree lines at 0 and 57 give
                    // 28.5 + 57 + 28.5 = 114.
                    cvalue[1][0][0] = cvalue[0][0][0]+dis+(coordinate.get(node)[1][0][0]-coordinate.get(node)[0][0][0])/2;
                    cvalue[1][0][1] = cvalue[0][0][1];
                    cvalue[1][1][0] = cvalue[1][0][0];
                    cvalue[1][1][1] = cvalue[0][1][1];
                    cvalue[2][0][0] = (cvalue[0][0][0]+cvalue[1][0][0])/2;
                    cvalue[2][0][1] = cvalue[0][0][1];
                    // The leaf is always drawn as the right line, yet its number goes to [4][0][0]
                    // when it was the first member; the drawing code relies on this.
                    if (first == 'n') cvalue[4][0][1] = number2;
                    else cvalue[4][0][0] = number1;
                    
                    coordinate.put(k, cvalue);
                    
                    count.add(ccount);
                    ccount++;
                    
                }
            }
    
            //画图，把位置修改回来
            double lowest = tHeight;
            // The last step is taken as the root, whose junction is the tallest raw point.
            double highest = coordinate.get(coordinate.size()-1)[2][0][1];//需要一个最高点来推算尺度
            // Each y maps to y - ratio*(tHeight - y) - 10, stretching heights by 1+ratio. Example:
            // baseline 450 and root raised 10 give ratio 42, so the root lands at 440 - 420 - 10 =
            // 10.
            double ratio = (tHeight-30)/(lowest-highest);
            // Integer quarter width added to each x; the slots span roughly half the width, so the
            // tree sits near the middle.
            double move = tWidth/4;//让树在中间
            
            for (int j = 0; j < coordinate.size(); j++) {
                // a1..a4 are the left line's top and bottom, b1..b4 the right line's, in screen
                // pixels.
                int a1 = (int)(coordinate.get(j)[0][0][0]+move);
                int a2 = (int)(coordinate.get(j)[0][0][1]-ratio*(tHeight-coordinate.get(j)[0][0][1]))-10;
                int a3 = (int)(coordinate.get(j)[0][1][0]+move);
                int a4 = (int)(coordinate.get(j)[0][1][1]-ratio*(tHeight-coordinate.get(j)[0][1][1]))-10;
                int b1 = (int)(coordinate.get(j)[1][0][0]+move);
                int b2 = (int)(coordinate.get(j)[1][0][1]-ratio*(tHeight-coordinate.get(j)[1][0][1]))-10;
                int b3 = (int)(coordinate.get(j)[1][1][0]+move);
                int b4 = (int)(coordinate.get(j)[1][1][1]-ratio*(tHeight-coordinate.get(j)[1][1][1]))-10;
                
                // No leaf numbers: both lines are links to subtrees.
                if (coordinate.get(j)[4][0][0] == null && coordinate.get(j)[4][0][1] == null) {
                    g2d.drawLine(b1,b2,b3,b4);
                    g2d.drawLine(a1,a2,a3,a4);
                } else {
                    if (coordinate.get(j)[4][0][0] != null) {
                        // Numbers are shown one-based; a labelled line is extended 5 px and its
                        // number written 15 px below its bottom.
                        int d1 = coordinate.get(j)[4][0][0].intValue()+1;
                        // Only the left number set means a one-leaf step whose leaf is the right
                        // line, so the label goes under b.
                        if (coordinate.get(j)[4][0][1] == null) {
                            g2d.drawString(Integer.toString(d1),b1,b4+15);
                            g2d.drawLine(a1,a2,a3,a4);
                            g2d.drawLine(b1,b2,b3,b4+5);
                        } else {
                            g2d.drawString(Integer.toString(d1),a1,a4+15);
                            g2d.drawLine(a1,a2,a3,a4+5);
                            g2d.drawLine(b1,b2,b3,b4);
                        }
                    }
                    // When both numbers are set, the left line is drawn again here without the
                    // extension.
                    if (coordinate.get(j)[4][0][1] != null) {
                        int d2 = coordinate.get(j)[4][0][1].intValue()+1;
                        g2d.drawString(Integer.toString(d2),b1,b4+15);
                        g2d.drawLine(a1,a2,a3,a4);
                        g2d.drawLine(b1,b2,b3,b4+5);
                    }
                }
                // Horizontal bar joining the two line tops.
                g2d.drawLine(a1,a2,b1,b2);
            }
            //坐标轴
            double num = 0;
            // The axis sits 35 px left of the tree's offset, with ticks every 50 px from the
            // baseline up toward the root, labelled 0.0, 1.0 and so on.
            int xaxes = (int)Math.round(move);
            // The root's top in screen pixels, by the same mapping as the lines.
            int high = (int)(coordinate.get(coordinate.size()-1)[0][0][1]-ratio*(tHeight-coordinate.get(coordinate.size()-1)[0][0][1]))-10;
            int low = tHeight;
            for (int j = low; j > high; j = j-50) {
                g2d.drawLine(xaxes-40,j,xaxes-35,j);
                g2d.drawString(Double.toString(num),xaxes-55,j);
                num++;
            }
            // The top label is num minus the next tick's distance above high, in 50 px steps,
            // rounded half up to two places: (low - high)/50 on the same scale as the ticks.
            BigDecimal tempNum = new BigDecimal((high-(low-num*50))/50);
            // Example: low 450, high 15: ticks from 450 down to 50 make num 9, the next tick would
            // be at 0, so 9 - 0.3 gives 8.7.
            num -= tempNum.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            g2d.drawLine(xaxes-40,high,xaxes-35,high);
            g2d.drawString(Double.toString(num),xaxes-55,high);
            // Vertical axis from the baseline up to the root's height.
            g2d.drawLine(xaxes-35,low,xaxes-35,high);
        }
    }
    
    /**
     * Hides the frame and frees its native screen resources.
     */
    private void dismiss() {
        setVisible(false);
        dispose();
    }
    
}
