package melrefen.sekhontech.com.ge.core.renderer;

public class Point
{
	public float x, y;

	public Point()
	{
	}

	public Point(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void setLocation(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float distancePoint2Point(Point p)
	{
		return (float) Math.hypot(p.x - x, p.y - y);
	}

	/**
	 * Sets result to the point at distance from start in the direction angle (degrees, 0 pointing
	 * right, counter-clockwise).
	 */
	public void getPointAtDistance(Point start, float angle, float distance, Point result)
	{
		double radians = Math.toRadians(angle);
		result.setLocation(start.x + (float) (distance * Math.cos(radians)), start.y + (float) (distance * Math.sin(radians)));
	}
}
