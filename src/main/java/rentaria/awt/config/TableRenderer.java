package rentaria.awt.config;

/**
 * Rendering support for tables.
 */
public interface TableRenderer  extends ItemSelectionRenderer  {
}
