package person.seungduk.gowithjeepney;

/**
 * One trip found by MainActivity.findShortestPaths(): a ride on the route at index (in the flat
 * route list) from point from to point to, with times in hours. A trip with a transfer holds its
 * second leg in transfer.
 */
public class RouteData {

	private double time;
	private double timeToTakeOn;
	private double timeToTakeOff;
	private int index;
	private int from;
	private int to;
	private String title;
	private RouteData transfer;

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public double getTimeToTakeOn() {
		return timeToTakeOn;
	}

	public void setTimeToTakeOn(double timeToTakeOn) {
		this.timeToTakeOn = timeToTakeOn;
	}

	public double getTimeToTakeOff() {
		return timeToTakeOff;
	}

	public void setTimeToTakeOff(double timeToTakeOff) {
		this.timeToTakeOff = timeToTakeOff;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public RouteData getTransfer() {
		return transfer;
	}

	public void setTransfer(RouteData transfer) {
		this.transfer = transfer;
	}

	// The result list shows each trip by this text.
	@Override
	public String toString() {
		String text = title;
		if (transfer != null) text += " > " + transfer.getTitle();
		return text + " (" + Math.round(time * 60) + " min)";
	}
}
