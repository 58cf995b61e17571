/*
 * Supplies Google Maps tiles for a map stored as JPEG assets inside a media item. getTile builds a
 * Request from the map settings and the tile coordinates, looks the tile up in BitmapCache using
 * the request's string form as the key, and JPEG-encodes the returned bitmap into a Tile.
 * TileRequestHandler is a Picasso RequestHandler for that same string. It accepts URIs with its
 * scheme, parses the host back into a Request and composes the tile bitmap from asset sub-tiles.
 * Request.toString and Request(String) must keep the same field order for this round trip to work.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.google;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.io.types.data.individual.image.ImageDensity;
import cynelia.com.occasio.io.types.data.individual.image.ImageSource;
import cynelia.com.occasio.io.types.data.individual.image.description.SingleImageDescription;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.loaders.BitmapCache;
import cynelia.com.occasio.update_notifications.IUpdatables;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayOutputStream;

public class CustomAssetsTileProvider implements TileProvider {
    private static final boolean SHOW_TILE_COORDS = false;

    private final int mTileWidthHeight;
    private final int mNoTileColor;
    private final MediaItem mMapMediaRef;
    private final int mZoomModifier;

    public CustomAssetsTileProvider(MapType mapType, IUpdatables updatables) {
        mTileWidthHeight = mapType.getTileSize(updatables);
        mNoTileColor = mapType.getBackgroundColour(updatables);
        mMapMediaRef = mapType.getMediaItem(updatables);
        // Rounds the map's zoom offset up and clamps it at zero, so each requested tile covers
        // 2^modifier sub-tiles per side. For example, an offset of 1.3 gives 2 and an offset of
        // -0.5 gives 0.
        mZoomModifier = Math.max((int) Math.ceil(mapType.getZoomOffset(updatables)), 0);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        TileRequestHandler.Request request = new TileRequestHandler.Request(mNoTileColor, mMapMediaRef, mTileWidthHeight, mZoomModifier, x, y, zoom);

        // The key encodes every field of the request, not only x, y and zoom. It also holds the
        // background colour, media id, tile size and zoom modifier.
        Bitmap bitmap = BitmapCache.getInstance().get(request.toString());

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Tile needs encoded image bytes, and quality 100 is the highest JPEG setting. The width
        // and height come from the bitmap itself, which is 1 by 1 when no sub-tile was found.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return new Tile(bitmap.getWidth(), bitmap.getHeight(), stream.toByteArray());
    }

    public static class TileRequestHandler extends RequestHandler {
        /**
         * Serves both as the URI scheme written by Request.toString and as the value tested in
         * canHandleRequest.
         */
        private static final String TILE_REQUEST_HANDLER_SCHEME = "TILE_REQUEST_HANDLER_SCHEME";

        /**
         * Debug overlay that writes the x, y pair centred at mid-height and the zoom at two-thirds
         * height, with the 18-unit text size scaled by textScale. It then outlines the whole
         * canvas.
         */
        private static void drawTileCoords(int x, int y, int zoom, int textScale, Canvas canvas) {
            String xyText = "(" + x + ", " + y + ")";
            String zText = "zoom = " + zoom;

            Paint xyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            xyPaint.setTextAlign(Paint.Align.CENTER);
            xyPaint.setTextSize(18 * textScale);
            canvas.drawText(xyText, (canvas.getWidth() / 2), (canvas.getHeight() / 2), xyPaint);
            canvas.drawText(zText, (canvas.getWidth() / 2), canvas.getHeight() * 2 / 3, xyPaint);
            Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            boxPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), boxPaint);
        }

        private static Bitmap getSubTile(MediaItem mediaItem, int x, int y, int zoom) {
            // Only the zoom, x and y arguments appear in the path, giving names such as
            // tiles/12.12.20.jpg.
            String assetPath = String.format("tiles/%2$d.%3$d.%4$d.jpg", mediaItem, zoom, x, y);

            ImageSource.MediaImageSource mediaSource = new ImageSource.MediaImageSource(mediaItem, assetPath,
                    ImageSource.MediaImageSource.ImageMode.Normal, ImageDensity.None, null, null);

            // getTile treats a null bitmap as a missing sub-tile.
            return new SingleImageDescription(mediaSource).getBitmap(null);
        }

        private static Bitmap getTile(Request request) {
            // With modifier m, each output tile is a grid of 2^m by 2^m sub-tiles taken from zoom
            // level zoom + m. For example, with m = 2, tile (3, 5) at zoom 10 reads sub-tiles x 12
            // to 15 and y 20 to 23 at zoom 12, drawn into a bitmap four tile sizes wide.
            int zoomModificationDelta = (int) Math.pow(2, request.mZoomModifier);

            int originalX = request.x * zoomModificationDelta;
            int originalY = request.y * zoomModificationDelta;
            int originalZoom = request.zoom + request.mZoomModifier;

            Bitmap fullBitmap = Bitmap.createBitmap(request.mTileWidthHeight * zoomModificationDelta, request.mTileWidthHeight * zoomModificationDelta, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(fullBitmap);

            // Filling the canvas first leaves every missing sub-tile cell in the no-tile colour.
            canvas.drawColor(request.mNoTileColor);
            boolean hadTile = false;
            for (int tX = 0; tX < zoomModificationDelta; ++tX) {
                for (int tY = 0; tY < zoomModificationDelta; ++tY) {
                    Bitmap subTileBitmap = getSubTile(request.mMapMediaRef, originalX + tX, originalY + tY, originalZoom);
                    if (subTileBitmap != null) {
                        // The source rectangle assumes each sub-tile asset is mTileWidthHeight
                        // pixels square. The destination places it in column tX and row tY of the
                        // grid.
                        Rect oldRect = new Rect(0, 0, request.mTileWidthHeight, request.mTileWidthHeight);
                        Rect newRect = new Rect(request.mTileWidthHeight * tX, request.mTileWidthHeight * tY, request.mTileWidthHeight * (tX + 1), request.mTileWidthHeight * (tY + 1));
                        canvas.drawBitmap(subTileBitmap, oldRect, newRect, new Paint());
                        hadTile = true;
                    }
                }
            }

            // The composed bitmap is returned only when at least one sub-tile loaded, so an
            // entirely missing area costs a single pixel instead of a full-size image.
            if (hadTile) {
                return fullBitmap;
            }

            // No sub-tile found: a single pixel filled with the no-tile colour
            Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            new Canvas(emptyBitmap).drawColor(request.mNoTileColor);
            return emptyBitmap;
        }

        @Override
        public boolean canHandleRequest(com.squareup.picasso.Request request) {
            // Claims only URIs whose scheme is the constant that Request.toString writes.
            return TILE_REQUEST_HANDLER_SCHEME.equals(request.uri.getScheme());
        }

        @Override
        public Result load(com.squareup.picasso.Request request, int networkPolicy) {
            long start = System.currentTimeMillis();

            // The URI host carries the delimiter-joined fields that follow the scheme, and the
            // string constructor splits them back apart.
            Request tileRequest = new Request(request.uri.getHost());
            Log.d("TileRequestHandler", "time taken 1= " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();

            // The tile is composed here, on the loading thread. The two debug logs time request
            // parsing and tile drawing separately.
            Result result = new Result(getTile(tileRequest), Picasso.LoadedFrom.DISK);
            Log.d("TileRequestHandler", "time taken 2= " + (System.currentTimeMillis() - start));

            return result;
        }

        private static class Request {
            /**
             * Letters never occur in the decimal integer fields, so splitting on this text
             * separates the numeric values.
             */
            private static final String DELIMITER = "ABC";

            private final int mNoTileColor;
            private final MediaItem mMapMediaRef;
            private final int mTileWidthHeight;
            private final int mZoomModifier;

            private final int x;
            private final int y;
            private final int zoom;

            @Override
            public String toString() {
                // The field order here must match the array indexes read by Request(String).
                return TILE_REQUEST_HANDLER_SCHEME + "://" + mNoTileColor + DELIMITER + mMapMediaRef.getId() + DELIMITER + mTileWidthHeight + DELIMITER + mZoomModifier + DELIMITER + x + DELIMITER + y + DELIMITER + zoom;
            }

            private Request(int mNoTileColor, MediaItem mMapMediaRef, int mTileWidthHeight, int mZoomModifier, int x, int y, int zoom) {
                this.mNoTileColor = mNoTileColor;
                this.mMapMediaRef = mMapMediaRef;
                this.mTileWidthHeight = mTileWidthHeight;
                this.mZoomModifier = mZoomModifier;

                this.x = x;
                this.y = y;
                this.zoom = zoom;
            }

            private Request(String s) {
                // Expects the seven fields written by toString. args[1] is a media id resolved
                // through DataRepository, and the rest are parsed as integers, so a malformed
                // value throws NumberFormatException.
                String[] args = s.split(DELIMITER);
                this.mNoTileColor = Integer.parseInt(args[0]);
                this.mMapMediaRef = DataRepository.findCurrentMediaItem(args[1]);
                this.mTileWidthHeight = Integer.parseInt(args[2]);
                this.mZoomModifier = Integer.parseInt(args[3]);

                this.x = Integer.parseInt(args[4]);
                this.y = Integer.parseInt(args[5]);
                this.zoom = Integer.parseInt(args[6]);
            }
        }
    }
}
