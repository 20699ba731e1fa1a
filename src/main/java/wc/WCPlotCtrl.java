/*
 * Shows download speed as a live line chart inside a Swing panel. The constructor builds a
 * JFreeChart over one TimeSeries and embeds it in a ChartPanel. addData appends samples stamped
 * with the current time and removeData clears them; the chart redraws from that shared series.
 */
package wc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

/**
 * Download speed chart panel component.
 */
public class WCPlotCtrl
	extends JPanel
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Series 0 of the plot: the constructor's dataset, addData and removeData all use this one
	 * instance.
	 */
	private TimeSeries series = new TimeSeries("Download Speed");
	
	private JFreeChart m_chart = null;

	/**
	 * Constructor.
	 */
	public WCPlotCtrl()
	{
		m_chart = createChart(new TimeSeriesCollection(series));
		ChartPanel chartPanel = new ChartPanel(m_chart);
		chartPanel.setPreferredSize(new Dimension(100, 50));

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(chartPanel);
	}

	public void setPlotColor(Color c)
	{
		if(m_chart != null)
			m_chart.getXYPlot().getRenderer().setSeriesPaint(0, c);
	}

	private JFreeChart createChart(XYDataset dataset) {
		
        JFreeChart chart = ChartFactory.createTimeSeriesChart(
                "",
                "Download Speed (KB/sec)",
                "",
                dataset,
                false,
                true,
                false
        );
        
		// A null paint leaves the chart background clear, so only the background image shows.
		chart.setBackgroundPaint(null);
		
		// If the image cannot be loaded, the error is swallowed and the chart simply has no
		// background image.
		try
		{
			chart.setBackgroundImage
				(
					ImageIO.read(WCClass.getImageResource("plot/plot_background.png"))
				);
		}
		catch(Exception ex)
		{
			// Ignore
		}
		
        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
        plot.setBackgroundPaint(null);

        plot.getRenderer().setSeriesPaint(0, Color.blue);
        
        ValueAxis axis = plot.getDomainAxis();
        axis.setAutoRange(true);
        // Only the last 60000 ms stay in view; at 90 s of samples the axis spans 30 s to 90 s.
        axis.setFixedAutoRange(60000.0);  // 60 seconds
        axis.setTickLabelsVisible(false);
        axis.setLabelFont(new Font("Arial", Font.PLAIN, 14));

        ValueAxis vaxis = plot.getRangeAxis();
        vaxis.setAutoRange(true);
        
        return chart;
    }
	
	public void addData(double d)
	{
		try
		{
			// A second sample in the same millisecond duplicates the period, and the series
			// rejects it; the catch drops that sample.
			series.add(new Millisecond(), d);
		}
		catch(Exception ex)
		{
			// Ignore
		}
	}
	
	public void removeData()
	{
		series.clear();
	}
}
