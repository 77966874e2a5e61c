package id.brirenex.djenakterbaru;

final class Audioplayer_1595895610_9ab2017a41$17 implements TrackDetailsListener {

    Audioplayer_1595895610_9ab2017a41$17(
            Audioplayer_1595895610_9ab2017a41 activity,
            AudioItem audioItem) {
        owner = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackDetails(TrackInfo info) {
        owner.removeDialog(3);
        Audioplayer_1595895610_9ab2017a41.access$5300(owner);
        owner.infoTitle = item.title;
        // A null info still opens the view. Heading, subheading and details are set to empty
        // strings rather than left over from an earlier track.
        if (info != null) {
            owner.infoHeading = info.artist;
            owner.infoSubheading = info.album;
            owner.infoDetails = info.genre;
        } else {
            owner.infoHeading = "";
            owner.infoSubheading = "";
            owner.infoDetails = "";
        }
        owner.infoNote = "";
        owner.infoDescription = item.description;
        Audioplayer_1595895610_9ab2017a41.access$5100(owner);
        owner.showTrackInfo = true;
        Audioplayer_1595895610_9ab2017a41.access$5500(owner);
        owner.showDialog(2);
    }

    final Audioplayer_1595895610_9ab2017a41 owner;
    final AudioItem item;
}
