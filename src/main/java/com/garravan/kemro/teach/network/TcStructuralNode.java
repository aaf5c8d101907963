package com.garravan.kemro.teach.network;

/**
 * One node of the teach control's structure tree as the teach control describes it: its id, the id
 * of its parent, what kind of node it is, its name and visibility, its flags, the id of the node it
 * refers to (the type of a variable or constant, the element type of an array, the base type of an
 * alias, subrange or unit), its bounds and, for a constant, its value as text.
 * The structure administrator builds one KStructNode around each of these.
 */
public class TcStructuralNode
{
  // node kinds, as the teach control sends them
  public static final int KIND_ROOT           = 0;
  public static final int KIND_SYSTEM         = 1;
  public static final int KIND_GLOBAL         = 2;
  public static final int KIND_PROJECT        = 3;
  public static final int KIND_PROGRAM        = 4;
  public static final int KIND_ROUTINE        = 5;
  public static final int KIND_VARIABLE       = 6;
  public static final int KIND_CONSTANT       = 7;
  public static final int KIND_TYPE_BOOL      = 10;
  public static final int KIND_TYPE_SINT      = 11;
  public static final int KIND_TYPE_INT       = 12;
  public static final int KIND_TYPE_DINT      = 13;
  public static final int KIND_TYPE_LINT      = 14;
  public static final int KIND_TYPE_DWORD     = 15;
  public static final int KIND_TYPE_REAL      = 16;
  public static final int KIND_TYPE_LREAL     = 17;
  public static final int KIND_TYPE_STRING    = 18;
  public static final int KIND_TYPE_ENUM      = 19;
  public static final int KIND_TYPE_SUBRANGE  = 20;
  public static final int KIND_TYPE_ARRAY     = 21;
  public static final int KIND_TYPE_STRUCT    = 22;
  public static final int KIND_TYPE_UNIT      = 23;
  public static final int KIND_TYPE_ROUTINE   = 24;
  public static final int KIND_TYPE_MAPTO     = 25;
  public static final int KIND_TYPE_ANY       = 26;
  public static final int KIND_TYPE_ALIAS     = 27;

  // flags
  public static final int FLAG_GLOBAL     = 0x01;
  public static final int FLAG_USER       = 0x02;
  public static final int FLAG_COMPONENT  = 0x04;
  public static final int FLAG_MAPTO      = 0x08;
  public static final int FLAG_REFERENCED = 0x10;
  public static final int FLAG_UNNAMED    = 0x20;
  public static final int FLAG_LIBSYSTEM  = 0x40;
  public static final int FLAG_PARAMETER  = 0x80;

  // visibility
  public static final int VISIBILITY_PRIVATE = 0;
  public static final int VISIBILITY_PUBLIC  = 1;

  public int    id;
  public int    parentId;
  public int    kind;
  public String name;
  public int    visibility;
  public int    flags;
  /** kind of a variable (its declaration kind, e.g. VAR, VAR_INPUT) */
  public int    varKind;
  public int    refId;
  /** id of the program a variable is declared in (0: the scope it belongs to) */
  public int    declId;
  public int    lower;
  public int    upper;
  public String value;
  /** path of the project or program file this node was built from, else null */
  public String dirEntryPath;

  private TcStructuralNode m_declaration;

  public TcStructuralNode()
  {
  }

  public TcStructuralNode(int id, int parentId, int kind, String name)
  {
    this.id = id;
    this.parentId = parentId;
    this.kind = kind;
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  /** The node of the program or scope the node is declared in. */
  public TcStructuralNode getDeclarationNode()
  {
    return m_declaration;
  }

  public void setDeclarationNode(TcStructuralNode declaration)
  {
    m_declaration = declaration;
  }

  public int getId()
  {
    return id;
  }

  public boolean hasFlag(int flag)
  {
    return (flags & flag) != 0;
  }

  public String toString()
  {
    return name;
  }
}
