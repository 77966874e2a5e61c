package id.brirenex.djenakterbaru;

/**
 * Fills the same fields as the details callback with no info, but calls access$5500 before the
 * fields are set rather than after.
 */
final class Audioplayer_1595895610_9ab2017a41$18 implements Runnable {

    Audioplayer_1595895610_9ab2017a41$18(
            Audioplayer_1595895610_9ab2017a41 activity,
            AudioItem audioItem) {
        owner = activity;
        item = audioItem;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1595895610_9ab2017a41.access$5300(owner);
        Audioplayer_1595895610_9ab2017a41.access$5500(owner);
        owner.infoTitle = item.title;
        owner.infoHeading = "";
        owner.infoSubheading = "";
        owner.infoDetails = "";
        owner.infoNote = "";
        owner.infoDescription = item.description;
        Audioplayer_1595895610_9ab2017a41.access$5100(owner);
        owner.showTrackInfo = true;
        owner.showDialog(2);
    }

    final Audioplayer_1595895610_9ab2017a41 owner;
    final AudioItem item;
}
